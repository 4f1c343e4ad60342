package com.lorveno.codegenerator.parsing;

import com.lorveno.codegenerator.tree.actions.CodeGeneratorSettings;
import com.lorveno.codegenerator.action2.FormatKeys;
import com.lorveno.codegenerator.completion3.StringTable;
import com.lorveno.codegenerator.completion3.TagAnalyzer;
import com.lorveno.codegenerator.constants.InspectionConstants;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.profile.ProfileHolder;
import com.lorveno.codegenerator.xmlformat.FormatRecord;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlCommentImpl;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.sql.dialects.mysql.MysqlDialect;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class XmlSqlInjector implements MultiHostInjector {

    public static final String KEY_SUFFIX;
    public static final String KEY_PREFIX;
    public static final String KEY_ATTR;

    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    private static final int[] HEADER_BIT_MAPPING = {249, 132, 45, 182, 112, 90, 87, 240, 89, 19, 6, 118, 78, 222, 92, 198, 244, 50, 31, 225, 11, 103, 199, 230, 231, 120, 8, 197, 54,
    164, 43, 28, 217, 126, 187, 194, 41, 245, 49, 115, 4, 131, 76, 193, 35, 253, 189, 192, 75, 38, 175, 233, 21, 34, 220, 238,
    248, 121, 62, 252, 157, 170, 125, 219, 167, 96, 221, 84, 178, 23, 145, 110, 107, 79, 16, 47, 7, 93, 146, 10, 227, 176, 224,
    83, 171, 169, 57, 100, 68, 213, 138, 137, 98, 203, 184, 63, 215, 130, 53, 39, 22, 214, 208, 140, 18, 174, 161, 32, 127,
    30, 124, 162, 165, 168, 15, 155, 94, 207, 234, 2, 181, 13, 91, 205, 156, 106, 101, 195, 186, 71, 113, 206, 108, 185, 59,
    159, 202, 85, 212, 42, 149, 226, 119, 88, 148, 29, 9, 247, 200, 218, 163, 60, 55, 3, 243, 173, 188, 134, 73, 114, 14,
    12, 229, 160, 201, 123, 211, 86, 139, 179, 152, 128, 70, 0, 51, 82, 255, 65, 190, 216, 74, 44, 172, 143, 67, 102, 141,
    17, 129, 33, 109, 48, 117, 235, 232, 37, 196, 223, 142, 154, 209, 242, 204, 254, 158, 105, 246, 191, 36, 228, 147, 66, 77,
    236, 239, 135, 177, 116, 241, 26, 99, 183, 180, 150, 61, 80, 72, 81, 58, 237, 46, 210, 166, 97, 40, 69, 64, 20, 111, 122,
    52, 136, 27, 95, 104, 24, 5, 25, 153, 251, 250, 133, 56, 151, 144, 1};

    static {
        String[] strings = new String[21];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 79;
        boolean lastPart = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                // the next chunk length is stored in front of the chunk
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0014';
            position = -1;
            key = 102;
            lastPart = true;
        }
        ENCODED_STRINGS = strings;
        DECODED_STRINGS = new String[21];
        KEY_ATTR = decodeString(-23959, 10465);
        KEY_SUFFIX = decodeString(-23955, 29367);
        KEY_PREFIX = decodeString(-23953, -617);
    }

    @Override
    public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
        Profile profile = ProfileHolder.getProfile();
        if (!profile.getValid()) {
            return;
        }
        if (!(context instanceof XmlTag)) {
            return;
        }
        String name = ((XmlTag) context).getName();
        if (!InspectionConstants.sqlTags.contains(name)) {
            return;
        }
        XmlTag tag = ObjectUtils.tryCast(context, XmlTag.class);
        PsiFile psiFile = context.getContainingFile();
        if (!tag.isValid() || !psiFile.isValid() || !StringTable.findXmlAttributes.isSupportedFile(psiFile)) {
            return;
        }
        boolean ignore = false;
        VirtualFile virtualFile = psiFile.getVirtualFile();
        if (virtualFile != null) {
            FormatRecord formatRecord = virtualFile.getUserData(FormatKeys.FORMAT_RECORD_KEY);
            if (formatRecord != null && formatRecord.isDirty()) {
                long currentTime = System.currentTimeMillis();
                long reformatLoadingTime = ProfileHolder.getProfile().getReformatLoadingTime();
                if (currentTime > formatRecord.getTimestamp() && currentTime - formatRecord.getTimestamp() < reformatLoadingTime) {
                    ignore = true;
                } else {
                    formatRecord.setDirty(false);
                    virtualFile.putUserData(FormatKeys.FORMAT_RECORD_KEY, formatRecord);
                }
            }
        }
        boolean testWithFormatter = profile.getTestWithFormatter();
        testWithFormatter = ignore = testWithFormatter ? true : ignore;
        if (!testWithFormatter) {
            new Date();
        }
        XmlTag xmlTag = (XmlTag) context;
        if (name.equals(decodeString(-23937, -25864))) {
            injectTagContent(registrar, xmlTag, psiFile, ignore);
            return;
        }
        boolean trimTags = InspectionConstants.trimTags.contains(name);
        if (!trimTags || StringUtils.isBlank(xmlTag.getText())) {
            return;
        }

        final PsiElement[] children = xmlTag.getChildren();
        ParseContext context1 = new ParseContext();
        context1.setIgnoring(ignore);
        context1.setTag(tag);
        boolean dollarMappingInXmlComment = ProfileHolder.getProfile().getDollarMappingInXmlComment();
        if (dollarMappingInXmlComment) {
            context1.getAttributes().putAll(StringTable.findXmlAttributes.collectCommentMappings(xmlTag));
        }
        List<InjectionBuffer> injectionBuffers = InjectionHelper.collectBuffers(children, context1, true);
        if (injectionBuffers.size() == 0) {
            return;
        }
        if (ignore) {
            // every fragment gets its own injection, the other fragments form its prefix and suffix
            for (int i = 0; i < injectionBuffers.size(); i++) {
                InjectionBuffer buffer = injectionBuffers.get(i);
                if (!(buffer.getHost() instanceof XmlComment)) {
                    StringBuilder sb1 = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    for (int j = 0; j < i; j++) {
                        sb1.append(injectionBuffers.get(j).getText());
                    }
                    sb1.append(buffer.getPrefix());
                    sb2.append(buffer.getSuffix());
                    for (int j = i + 1; j < injectionBuffers.size(); j++) {
                        sb2.append(injectionBuffers.get(j).getText());
                    }
                    MultiHostRegistrar startInjecting;
                    boolean unitTestMode = ApplicationManager.getApplication().isUnitTestMode();
                    if (unitTestMode) {
                        startInjecting = registrar.startInjecting(MysqlDialect.INSTANCE);
                    } else {
                        startInjecting = registrar.startInjecting(SqlLanguage.INSTANCE);
                    }
                    String s1 = StringTable.findXmlAttributes.toInjectionText(sb1.toString());
                    String s2 = StringTable.findXmlAttributes.toInjectionText(sb2.toString());
                    startInjecting.addPlace(s1, s2, buffer.getHost(), new TextRange(buffer.getRange().getStart(), buffer.getRange().getEnd()));
                    startInjecting.doneInjecting();
                }
            }
        } else {
            MultiHostRegistrar startInjecting;
            boolean unitTestMode = ApplicationManager.getApplication().isUnitTestMode();
            if (unitTestMode) {
                startInjecting = registrar.startInjecting(MysqlDialect.INSTANCE);
            } else {
                startInjecting = registrar.startInjecting(SqlLanguage.INSTANCE);
            }
            for (InjectionBuffer buffer : injectionBuffers) {
                startInjecting.addPlace(buffer.getPrefix(), buffer.getSuffix(), buffer.getHost(), new TextRange(buffer.getRange().getStart(), buffer.getRange().getEnd()));
            }
            startInjecting.doneInjecting();
        }

        injectWithVisitor(registrar, xmlTag, ignore);
    }

    private void injectWithVisitor(@NotNull MultiHostRegistrar registrar, XmlTag xmlTag, boolean ignore) {
        new TagVisitor(this, ignore, registrar).visitXmlTag(xmlTag);
    }

    private void injectTagContent(MultiHostRegistrar registrar, XmlTag xmlTag, PsiFile containingFile, boolean ignore) {
        String text = xmlTag.getText();
        if (StringUtils.isBlank(text)) {
            return;
        }
        if (!(containingFile instanceof XmlFile)) {
            return;
        }
        List<XmlFile> xmlFiles = Lists.newArrayList((XmlFile) containingFile);
        String content = StringTable.findXmlAttributes.buildTrailingText(xmlFiles);

        final PsiElement[] children = xmlTag.getChildren();
        ParseContext context1 = new ParseContext();
        context1.setIgnoring(ignore);
        context1.setTag(xmlTag);
        boolean dollarMappingInXmlComment = ProfileHolder.getProfile().getDollarMappingInXmlComment();
        if (dollarMappingInXmlComment) {
            context1.getAttributes().putAll(StringTable.findXmlAttributes.collectCommentMappings(xmlTag));
        }
        List<InjectionBuffer> injectionBuffers = InjectionHelper.collectBuffers(children, context1, true);
        if (injectionBuffers.size() == 0) {
            return;
        }
        boolean canGenerate = true;
        StringBuilder builder = new StringBuilder();
        for (InjectionBuffer element : injectionBuffers) {
            String elementText = element.getText();
            String text1 = elementText;
            if (element.getHost() instanceof XmlCommentImpl) {
                canGenerate = false;
            }
            builder.append(text1);
        }
        String current = builder.toString().trim().toLowerCase();


        ProjectProfile projectProfile = CodeGeneratorSettings.service.getInstance(xmlTag.getProject()).getState().getProjectProfile();
        if (projectProfile.getAutoInjectPrefixAndSuffixForSqlTag()) {
            Caption caption = parseTagInfo(xmlTag);
            if (caption.isVisible()) {
                canGenerate = false;
                injectionBuffers.get(0).prepend(caption.getName());
                if (StringUtils.isNotBlank(content)) {
                    injectionBuffers.get(injectionBuffers.size() - 1).append(caption.getSummary());
                }
            }
        }
        if (canGenerate && isSqlStart(current)) {
            canGenerate = false;
        }
        if (canGenerate) {
            injectionBuffers.get(0).prepend(decodeString(-23945, -3657));
            if (StringUtils.isNotBlank(content)) {
                injectionBuffers.get(injectionBuffers.size() - 1).append(decodeString(-23944, 10562) + content);
            }
        }

        if (ignore) {
            for (int i = 0; i < injectionBuffers.size(); i++) {
                InjectionBuffer buffer = injectionBuffers.get(i);
                if (!(buffer.getHost() instanceof XmlComment)) {
                    StringBuilder sb1 = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    for (int j = 0; j < i; j++) {
                        sb1.append(injectionBuffers.get(j).getText());
                    }
                    sb1.append(buffer.getPrefix());
                    sb2.append(buffer.getSuffix());
                    for (int j = i + 1; j < injectionBuffers.size(); j++) {
                        sb2.append(injectionBuffers.get(j).getText());
                    }
                    MultiHostRegistrar startInjecting;
                    boolean unitTestMode = ApplicationManager.getApplication().isUnitTestMode();
                    if (unitTestMode) {
                        startInjecting = registrar.startInjecting(MysqlDialect.INSTANCE);
                    } else {
                        startInjecting = registrar.startInjecting(SqlLanguage.INSTANCE);
                    }
                    registrar.addPlace(StringTable.findXmlAttributes.toInjectionText(sb1.toString()), StringTable.findXmlAttributes.toInjectionText(sb2.toString()), buffer.getHost(), new TextRange(buffer.getRange().getStart(), buffer.getRange().getEnd()));
                    startInjecting.doneInjecting();
                }
            }
            injectWithVisitor(registrar, xmlTag, ignore);
            return;
        }

        MultiHostRegistrar startInjecting = registrar.startInjecting(SqlLanguage.INSTANCE);
        for (InjectionBuffer buffer : injectionBuffers) {
            startInjecting.addPlace(buffer.getPrefix(), buffer.getSuffix(), buffer.getHost(), new TextRange(buffer.getRange().getStart(), buffer.getRange().getEnd()));
        }
        startInjecting.doneInjecting();

        injectWithVisitor(registrar, xmlTag, ignore);
    }

    public static Caption parseTagInfo(XmlTag xmlTag) {
        Caption caption = new Caption();
        xmlTag.getProject();
        final XmlAttribute id = xmlTag.getAttribute(decodeString(-23943, -28034));
        if (id == null) {
            caption.setVisible(false);
            return caption;
        }
        final XmlAttributeValue valueElement = id.getValueElement();
        if (valueElement != null) {
            XmlTag captionElement = null;
            PsiElement statementElement = null;
            XmlFile xmlFile = (XmlFile) xmlTag.getContainingFile();
            XmlTag rootTag = xmlFile.getRootTag();

            for (XmlTag subTag : rootTag.getSubTags()) {
                String prefix = decodeString(-23956, 18354);
                String idX = prefix + valueElement.getValue() + "";
                if (subTag.getText().contains(idX)) {
                    captionElement = subTag;
                    int index = subTag.getText().indexOf(idX);
                    int idOffset = subTag.getTextRange().getStartOffset() + index;
                    PsiElement element = subTag.getContainingFile().findElementAt(idOffset);
                    statementElement = (XmlTag) element.getParent().getParent();
                    break;
                }
            }
            if (captionElement == null) {
                caption.setVisible(false);
                return caption;
            }
            TextRange sqlRange = statementElement.getTextRange();
            XmlTagValue value = captionElement.getValue();
            String sqlIdText = value.getText();
            TextRange textElements = value.getTextRange();
            HashMap nameFieldMapReturn = Maps.newHashMap();
            HashSet necessaryField = Sets.newHashSet();
            // content start and end.
            String beforeText = TagAnalyzer.fieldAnalyzer.extractText(captionElement.getChildren(), nameFieldMapReturn,
                    necessaryField, true, new TextRange(textElements.getStartOffset(), sqlRange.getStartOffset()));
            String afterText = TagAnalyzer.fieldAnalyzer.extractText(captionElement.getChildren(), nameFieldMapReturn, necessaryField,
                    true, new TextRange(sqlRange.getEndOffset(), textElements.getEndOffset()));
            afterText = " " + TagAnalyzer.fieldAnalyzer.normalize(afterText).trim() + " ";
            String name = " " + beforeText.trim() + " ";
            caption.setVisible(true);
            caption.setName(name);
            caption.setSummary(afterText);
            return caption;
        } else {
            caption.setVisible(false);
            return caption;
        }
    }

    private boolean isSqlStart(String current) {
        String trim = StringTable.findXmlAttributes.toPlainSql(current).trim();
        for (String keyword : Lists.newArrayList(decodeString(-23951, 6579), decodeString(-23950, 15160), decodeString(-23938, -25802), decodeString(-23939, -17004), decodeString(-23940, 15189))) {
            if (trim.startsWith(keyword)) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    @Override
    public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
        return Arrays.asList(XmlTag.class);
    }

    private static String decodeString(int handle, int state) {
        int index = (handle ^ 0xffffa27d) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] base = ENCODED_STRINGS[index].toCharArray();
            int encoderSchema = HEADER_BIT_MAPPING[base[0] & 0xff];
            int padding0 = (state & 0xff) - encoderSchema;
            if (padding0 < 0) {
                padding0 += 256;
            }
            int padding1 = ((state & 0xffff) >>> 8) - encoderSchema;
            if (padding1 < 0) {
                padding1 += 256;
            }
            int i = 0;
            while (i < base.length) {
                if ((i & 1) == 0) {
                    base[i] = (char) (base[i] ^ padding0);
                    padding0 = ((padding0 >>> 3) | (padding0 << 5));
                    padding0 = (padding0 ^ base[i]) & 0xff;
                } else {
                    base[i] = (char) (base[i] ^ padding1);
                    padding1 = ((padding1 >>> 3) | (padding1 << 5));
                    padding1 = (padding1 ^ base[i]) & 0xff;
                }
                i += 1;
            }
            DECODED_STRINGS[index] = new String(base).intern();
        }
        return DECODED_STRINGS[index];
    }
}
