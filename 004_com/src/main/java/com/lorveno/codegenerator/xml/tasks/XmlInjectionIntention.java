/*
 * Provides an intention on SQL that is injected into XML text, offered when the enclosing tag has
 * the name in stringTable[6] and its body lacks the text in stringTable[2]. When invoked, it
 * searches every mapper file in the project for references to the value of the tag's
 * stringTable[9] attribute. For the first reference that has a parent tag, it renders that tag's
 * SQL before and after the reference with MapperSqlParser and passes both parts to XmlTagWrapper
 * inside a write command. The decoded stringTable also supplies the intention text.
 */
package com.lorveno.codegenerator.xml.tasks;

import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.lorveno.codegenerator.mapper.MapperSqlParser;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class XmlInjectionIntention extends BaseAction {


    /**
     * Twelve strings decoded once at class load; entries 9, 6, 2 and 8 are read below.
     */
    private static final String[] stringTable;
    // 分段解码字符串表。
    static {
        String[] table = new String[12];
        int index = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = 7;
        int pos = -1;
        // Decoding runs in two passes over two encoded sources: the first with key 33 and a first
        // chunk length of 7, the second with key 54 and a first chunk length of 42.
        outer:
        while(true){
            // The key is reset to 33 each time the outer loop restarts, so every first-pass chunk
            // uses the same key.
            int key = 33;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int mode = -1;
            while(true){
                char[] charResult = chunk.toCharArray();
                int j = charResult.length;
                int k = 0;
                while(j>k){
                    // Each char is XORed with the current key combined with one of seven constants
                    // chosen by position mod 7.
                    switch (k%7){
                        case 0:charResult[k] = (char) (charResult[k] ^(key^ 80));
                            break;
                        case 1:charResult[k] = (char) (charResult[k] ^(key^ 59));
                            break;
                        case 2:charResult[k] = (char) (charResult[k] ^(key^ 72));
                            break;
                        case 3:charResult[k] = (char) (charResult[k] ^(key^ 78));
                            break;
                        case 4:charResult[k] = (char) (charResult[k] ^(key^ 104));
                            break;
                        case 5:charResult[k] = (char) (charResult[k] ^(key^ 48));
                            break;
                        default:charResult[k] = (char) (charResult[k] ^(key^ 64));
                            break;
                    }
                    k++;
                }
                table[index++] = new String(charResult).intern();
                pos += chunkLength;
                // Mode 0 marks the second pass; it keeps reading length-prefixed chunks until its
                // source is exhausted, which ends all decoding.
                if(mode == 0){
                    if(pos >= length){
                        break outer;
                    }
                    chunkLength = encoded.charAt(pos);
                }else{
                    // While the first source still has chars, the length marker is read and the
                    // outer loop decodes the next chunk with key 33.
                    if(pos < length){
                        chunkLength = encoded.charAt(pos);
                        continue outer;
                    }
                    // When the first source is used up, decoding switches to the second source and
                    // restarts from position -1.
                    encoded = "";
                    length = "".length();
                    chunkLength = 42;
                    pos = -1;
                }
                key = 54;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
        stringTable = table;
    }

    public XmlInjectionIntention() {
    }

    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        // When flow is disabled, the reference loop stops after the first reference that lacks a
        // parent tag.
        boolean flowEnabled = BaseAction.isFlowEnabled();
        // The cast relies on isAvailable, which returns true only when the injection host is
        // XmlText.
        XmlText xmlText = (XmlText)InjectedLanguageManager.getInstance(project).getInjectionHost(psiElement);
        XmlTag sqlTag = CodegenXmlUtil.FileTypeChecker.findParentTag(xmlText, true);
        if (sqlTag != null) {
            XmlAttribute idAttr = sqlTag.getAttribute(this.stringTable[9]);
            if (idAttr == null) {
                this.handleMissingTag(sqlTag);
            } else {
                XmlAttributeValue attrValelem = idAttr.getValueElement();
                if (attrValelem == null) {
                    this.handleMissingTag(sqlTag);
                } else {
                    // The scope holds only the virtual files of Mapper DOM file elements in
                    // project scope, so references in other files are not found; findAll collects
                    // them all before the loop.
                    Collection<PsiReference> searchResults = ReferencesSearch.search(attrValelem, GlobalSearchScope.filesScope(project, DomService.getInstance().getFileElements(Mapper.class, project, GlobalSearchScope.projectScope(project)).stream().map(XmlInjectionIntention::toVirtualFile).collect(Collectors.toList()))).findAll();
                    if (searchResults.isEmpty()) {
                        this.handleMissingTag(sqlTag);
                    } else {
                        // The first reference whose element has a parent tag is used and the
                        // method returns; any later references are ignored.
                        for (PsiReference ref : searchResults) {
                            PsiElement refValueHost = ref.getElement();
                            XmlTag refAttrTag = CodegenXmlUtil.FileTypeChecker.findParentTag(refValueHost,false);
                            if (refAttrTag != null) {
                                // 当前sql在模板文件中出现的位置信息。
                                TextRange refRange = refValueHost.getParent().getParent().getTextRange();

                                XmlTagValue value = refAttrTag.getValue();
                                String bodyText = value.getText();
                                TextRange icRange = value.getTextRange();
                                // 该模板sql中的常量值，参数。
                                HashMap<String, Boolean> constsValue  = Maps.newHashMap();
                                HashSet<String> variables = Sets.newHashSet();
                                // 当前 sql tag 中引用位置之前的部分。
                                String prefix = MapperSqlParser.INSTANCE.renderElements(refAttrTag.getChildren(), constsValue, variables, true, new TextRange(icRange.getStartOffset(), refRange.getStartOffset()));
                                // 当前 sql tag 中引用位置之后的部分。
                                String suffix = MapperSqlParser.INSTANCE.renderElements(refAttrTag.getChildren(), constsValue, variables, true, new TextRange(refRange.getEndOffset(), icRange.getEndOffset()));
                                // Trailing clauses are stripped only from the text after the
                                // reference.
                                suffix = MapperSqlParser.INSTANCE.stripTrailingClauses(suffix);
                                // Trimming then padding gives exactly one space on each side, so "
                                // and x  " becomes " and x " and empty text becomes two spaces.
                                suffix = " " + suffix.trim() + " ";
                                prefix = " " + prefix.trim() + " ";
                                WriteCommandAction.runWriteCommandAction(project, new XmlTagWrapper(this, sqlTag, project, prefix, suffix));
                                return;
                            }

                            if (!flowEnabled) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("ALL")
    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        PsiFile file = element.getContainingFile();
        // Read-only files never get the intention.
        if (!file.isWritable()) {
            return false;
        } else {
            PsiLanguageInjectionHost host = InjectedLanguageManager.getInstance(project).getInjectionHost(element);
            if (host instanceof XmlText) {
                XmlTag tag = CodegenXmlUtil.FileTypeChecker.findParentTag((XmlText)host, true);
                if (tag == null) {
                    return false;
                } else {
                    // The tag name must match stringTable[6], and a body containing stringTable[2]
                    // hides the intention.
                    if (this.stringTable[6].equals(tag.getName())) {
                        String bodyText = tag.getValue().getText();
                        if (bodyText.contains(this.stringTable[2])) {
                            return false;
                        }
                        return true;
                    }
                }
            }
            // This also covers hosts that are not XmlText, including a missing host.
            return false;
        }
    }

    @SuppressWarnings("ALL")
    @NotNull
    public String getText() {
        String text = this.stringTable[8];
        return text;
    }

    /**
     * Used as a method reference to turn the mapper DOM file elements into the file list for the
     * search scope.
     */
    private static VirtualFile toVirtualFile(DomFileElement e) {
        return e.getFile().getVirtualFile();
    }

    private void handleMissingTag(XmlTag sqlTag) {

    }
}
