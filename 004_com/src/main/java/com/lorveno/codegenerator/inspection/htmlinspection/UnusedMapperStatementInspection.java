package com.lorveno.codegenerator.inspection.htmlinspection;

import com.lorveno.codegenerator.dom.model.Mapper;
import com.lorveno.codegenerator.sqlkeyword.TagConstants;
import com.lorveno.codegenerator.htmlinspection.SuppressInspectionFix;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.htmlInspections.HtmlLocalInspectionTool;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;

import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Warns about a statement tag of a mapper xml file that has no matching Java method
 * and is not referenced from any mapper file, and offers quick fixes.
 */
public class UnusedMapperStatementInspection extends HtmlLocalInspectionTool {
    private static final String[] STRINGS;

    // Decodes the packed string table when the class is loaded.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\b';
        int offset = -1;
        outer:
        while (true) {
            int key = 100;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int section = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                while (true) {
                    if (charCount <= pos) {
                        String value = new String(chars).intern();
                        switch (section) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                STRINGS = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = ""
                                        .length();
                                chunkLength = '\u000e';
                                offset = -1;
                                break;
                        }
                        key = 2;
                        offset++;
                        chunk = packed.substring(offset, offset + chunkLength);
                        section = 0;
                        break;
                    }
                    char original = chars[pos];
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 53;
                            break;
                        case 1:
                            mask = 8;
                            break;
                        case 2:
                            mask = 58;
                            break;
                        case 3:
                            mask = 21;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 37;
                            break;
                        default:
                            mask = 122;
                            break;
                    }
                    chars[pos] = (char) (original ^ (key ^ mask));
                    pos++;
                }
            }
        }
    }

    @Nls
    @NotNull
    public String getGroupDisplayName() {
        return STRINGS[3];
    }

    @Nls
    @NotNull
    public String getDisplayName() {
        return STRINGS[15];
    }

    @Nullable
    public String getStaticDescription() {
        return STRINGS[17];
    }

    @NonNls
    @NotNull
    public String getShortName() {
        return STRINGS[9];
    }

    @NotNull
    public HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.WARNING;
    }

    @Override
    protected void checkTag(@NotNull XmlTag tag, @NotNull ProblemsHolder holder, boolean isOnTheFly) {
        if (!TagConstants.SQL_STATEMENT_TAGS.contains(tag.getName())) {
            return;
        }
        // only XML files whose root tag is the expected one
        PsiFile file = tag.getContainingFile();
        if ((!(file instanceof XmlFile))
                || ((XmlFile)file).getRootTag() == null
                || !STRINGS[1].equals(((XmlFile)file).getRootTag().getName())
        ) {
            return;
        }
        XmlAttribute rootAttribute = ((XmlFile) file).getRootTag().getAttribute(STRINGS[8]);
        if (rootAttribute == null || rootAttribute.getValue() == null ) {
            return;
        }
        XmlAttribute tagAttribute = tag.getAttribute(STRINGS[5]);
        if (tagAttribute == null) {
            return;
        }
        XmlAttributeValue valueAttr = tagAttribute.getValueElement();
        if (valueAttr == null) {
            return;
        }

        if (StringUtils.isEmpty(valueAttr.getValue())) {
            return;
        }
        @Nullable PsiMethod matchedInterface = CodegenXmlUtil.findMethodForTag(tag);
        Project project = tag.getProject();
        if (matchedInterface == null) {
            Collection collection = ReferencesSearch.search(valueAttr, GlobalSearchScope.filesScope(project, DomService.getInstance().getFileElements(Mapper.class, project, GlobalSearchScope.projectScope(project))
                    .stream().map(UnusedMapperStatementInspection::toVirtualFile)
                    .collect(Collectors.toList()))).findAll();
            if(!collection.isEmpty()){
                return;
            }
            SuppressInspectionFix fix = new SuppressInspectionFix(null);

            final CreateMapperMethodFix createMapperMethodFix = new CreateMapperMethodFix(tag);
            holder.registerProblem(valueAttr, STRINGS[10], ProblemHighlightType.LIKE_UNUSED_SYMBOL, ElementManipulators.getValueTextRange(valueAttr), new LocalQuickFix[]{createMapperMethodFix, fix});
        }
    }

    private static VirtualFile toVirtualFile(DomFileElement element) {
        return element.getFile().getVirtualFile();
    }
}
