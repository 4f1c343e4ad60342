/*
 * Injects SQL into XML tags of supported files as an IntelliJ multi-host injector.
 * getLanguagesToInject first checks the settings profile, the file and a per-file timed flag. It
 * then sends one tag name to injectCommentedSql and other listed tags through
 * XmlTextFormatter.formatElements. Both paths register every formatted segment as a place in one
 * SQL injection, close it, and then let a TagVisitor walk the tag. Tag names, prefixes and error
 * texts all come from one static string table that the class initializer builds once.
 */
package com.lorveno.codegenerator.xmlformat;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.sqlkeyword.TagConstants;
import com.lorveno.codegenerator.intention.ActionOwner;
import com.lorveno.codegenerator.setting.GeneratorSettings;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.google.common.collect.Lists;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlCommentImpl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.sql.dialects.mysql.MysqlDialect;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class SqlInjector implements MultiHostInjector {

    public static final String SHARED_TEXT;

    public static final String SHARED_LABEL;

    public static final String SHARED_HINT;

    /**
     * Has 15 slots filled by the static initializer, and the code below reads them only by index.
     */
    private static final String[] strings;

    // 解码字符串表
    static {
        // Each segment's length is a char value: the initial one, then the char just after each
        // segment. After the first packed string runs out, the loop switches once to a second
        // packed string with a new length and salt, then stops.
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = 'D';
        int position = -1;
        int salt = 108;
        boolean secondBlock = false;
        while (true) {
            position++;
            decoded[count++] = decodeSegment(packed.substring(position, position + segmentLength), salt);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u001a';
            position = -1;
            salt = 27;
        }
        strings = decoded;
        SHARED_LABEL = strings[5];
        SHARED_TEXT = strings[9];
        SHARED_HINT = strings[2];
    }

    /**
     * XORs each char with salt XOR a key picked by its position modulo 7. For example, index 8
     * gives 8 % 7 = 1, key 1, and with salt 108 the mask is 108 ^ 1 = 109. The result is interned.
     */
    private static String decodeSegment(String segment, int salt) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
            case 0:
                key = 112;
                break;
            case 1:
                key = 1;
                break;
            case 2:
                key = 100;
                break;
            case 3:
                key = 65;
                break;
            case 4:
                key = 82;
                break;
            case 5:
                key = 91;
                break;
            default:
                key = 85;
            }
            chars[i] = (char) (chars[i] ^ (salt ^ key));
        }
        return new String(chars).intern();
    }

    @Override
    public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
        // When the formatter reports disabled, the registration loop below stops after the first
        // segment.
        boolean enabled = XmlTextFormatter.isEnabled();
        if (registrar == null) {
            throwArgumentError(0);
        }
        if (context == null) {
            throwArgumentError(1);
        }
        // Nothing is injected at all while the settings profile is not valid.
        if (!SettingsProvider.getProfile().getValid()) {
            return;
        }
        if (context instanceof XmlTag) {
            XmlTag tag = (XmlTag) ObjectUtils.tryCast(context, XmlTag.class);
            PsiFile file = context.getContainingFile();
            if (!tag.isValid() || !file.isValid() || !CodegenXmlUtil.INSTANCE.isSupportedFile(file)) {
                return;
            }
            VirtualFile virtualFile = file.getVirtualFile();
            if (virtualFile != null) {
                // This per-file flag, with its start time, is read from the virtual file's user
                // data.
                GeneratorSettings settings = virtualFile.getUserData(ActionOwner.GENERATOR_SETTINGS_KEY);
                if (settings != null && settings.isEnabled()) {
                    //       指定特定的时间内
                    long now = System.currentTimeMillis();
                    // Injection is skipped only within 1500 ms after the start time. For example,
                    // if the start is at t, a call at t+1000 returns here, while at t+2000, or at
                    // any time not after t, the flag is cleared instead.
                    if (now > settings.getStartTime() && (now - settings.getStartTime() < 1500)) {
                        return;
                    }
                    //               只要不是在限定时间内的，都可以生效。
                    //               超出限定时间后关闭该标记。
                    settings.setEnabled(false);
                    // Writing the settings back keeps the cleared flag for later calls on the same
                    // file.
                    virtualFile.putUserData(ActionOwner.GENERATOR_SETTINGS_KEY, settings);
                }
            }
            XmlTag xmlTag = (XmlTag) context;
            String name = xmlTag.getName();
            // A tag whose name equals table entry 12 takes the commented-SQL path, which adds its
            // own prefix and suffix.
            if (name.equals(strings[12])) {
                injectCommentedSql(registrar, xmlTag, file);
                return;
            }
            if (!TagConstants.INJECTABLE_TAGS.contains(name)) {
                return;
            }
            if (StringUtils.isBlank(xmlTag.getText())) {
                return;
            }
            // Formats the children into host segments with ranges, and an empty result means there
            // is no SQL to inject.
            List<FormatSegment> segments = XmlTextFormatter.formatElements(xmlTag.getChildren(), new FormatContext(), true);
            if (segments.size() == 0) {
                return;
            }
            MultiHostRegistrar subRegistrar = null;
            //             单元测试模式下使用mysql方言
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                subRegistrar = registrar.startInjecting(MysqlDialect.INSTANCE);
            } else {
                subRegistrar = registrar.startInjecting(SqlLanguage.INSTANCE);
            }
            // Each segment adds one place to the same injection, so all the ranges are parsed
            // together as one SQL text with their prefixes and suffixes.
            for (FormatSegment segment : segments) {
                subRegistrar.addPlace(segment.getPrefix(), segment.getSuffix(), segment.getHost(),
                        new TextRange(segment.getRange().getStart(), segment.getRange().getEnd()));
                if (!enabled) {
                    break;
                }
            }
            subRegistrar.doneInjecting();
            // Runs only after doneInjecting has closed this injection, so the visitor can start
            // its own injections on the same registrar.
            injectFromTag(registrar, xmlTag);
        }
    }

    private void injectFromTag(@NotNull MultiHostRegistrar registrar, XmlTag xmlTag) {
        if (registrar == null) {
            throwArgumentError(2);
        }
        // The visitor gets this injector and the registrar, and starts from the given tag.
        TagVisitor tagVisitor = new TagVisitor(this, registrar);
        tagVisitor.visitXmlTag(xmlTag);
    }

    private void injectCommentedSql(MultiHostRegistrar registrar, XmlTag xmlTag, PsiFile file) {
        boolean enabled = XmlTextFormatter.isEnabled();
        String commentText = xmlTag.getText();
        if (StringUtils.isBlank(commentText)) {
            return;
        }
        if (!(file instanceof XmlFile)) {
            return;
        }
        List<XmlFile> xmlFiles = Lists.newArrayList((XmlFile) file);
        // The namespace comes from this one file only. It is used below as a suffix only if it is
        // not blank.
        String namespace = CodegenXmlUtil.INSTANCE.findNamespace(xmlFiles);

        List<FormatSegment> segments = XmlTextFormatter.formatElements(xmlTag.getChildren(), new FormatContext(), true);
        if (segments.size() == 0) {
            return;
        }
        StringBuilder out = new StringBuilder();
        // Stays true only while the prefix and namespace suffix should be added. Any segment
        // hosted in an XML comment sets it to false.
        boolean first = true;
        for (FormatSegment segment : segments) {
            String text = segment.getText();
            if (segment.getHost() instanceof XmlCommentImpl) {
                first = false;
            }
            out.append(text);
            if (!enabled) {
                break;
            }
        }
        // no prefix is added when the text already starts with the marker
        if (first && out.toString().trim().toLowerCase().startsWith(strings[11])) {
            first = false;
        }
        if (first) {
            // The prefix goes on the first segment and the namespace suffix on the last, so they
            // wrap the whole combined text.
            segments.get(0).prependPrefix(strings[6]);
            // append the namespace after the separator

            if (StringUtils.isNotBlank(namespace)) {
                segments.get(segments.size() - 1).appendSuffix(strings[10] + namespace);
            }

        }
        // Unlike getLanguagesToInject, this path uses the generic SQL language even in unit test
        // mode.
        MultiHostRegistrar subRegistrar = registrar.startInjecting(SqlLanguage.INSTANCE);
        for (FormatSegment segment : segments) {
            subRegistrar.addPlace(segment.getPrefix(), segment.getSuffix(), segment.getHost(),
                    new TextRange(segment.getRange().getStart(), segment.getRange().getEnd()));
            if (!enabled) {
                break;
            }
        }
        subRegistrar.doneInjecting();
        injectFromTag(registrar, xmlTag);
    }

    @NotNull
    @Override
    public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
        // Only XmlTag elements are passed to getLanguagesToInject.
        List<Class<XmlTag>> res = Arrays.asList(XmlTag.class);
        if (res == null) {
            throwArgumentError(3);
        }
        return res;

    }

    /**
     * Always throws. n 0 to 2 report a null argument with IllegalArgumentException, and n 3
     * reports a null result with IllegalStateException. The format arguments and message are table
     * entries chosen by n and replaced when the formatter is disabled.
     */
    private static void throwArgumentError(int n) {
        boolean enabled = XmlTextFormatter.isEnabled();
        // n 3 takes two format arguments and every other n takes three. For example, n 1 when
        // enabled gives entries 3, 0 and 7 with message entry 1.
        Object[] args = new Object[n == 3 ? 2 : 3];
        String message;
        switch (n) {
        case 1:
            args[0] = strings[3];
            break;
        case 3:
            args[0] = strings[0];
            break;
        default:
            args[0] = strings[8];
        }
        if (!enabled) {
            args[0] = strings[0];
        }
        switch (n) {
        case 3:
            args[1] = strings[4];
            break;
        default:
            args[1] = strings[0];
        }
        if (!enabled) {
            args[1] = strings[4];
        }
        switch (n) {
        case 2:
            args[2] = strings[13];
            break;
        case 3:
            break;
        default:
            args[2] = strings[7];
        }
        if (!enabled && n != 3) {
            args[2] = strings[13];
        }
        switch (n) {
        case 3:
            message = strings[14];
            break;
        default:
            message = strings[1];
        }
        String exceptionMessage = String.format(message, args);
        switch (n) {
        case 3:
            throw new IllegalStateException(exceptionMessage);
        default:
            throw new IllegalArgumentException(exceptionMessage);
        }
    }
}
