/*
 * Navigates from a logged statement to its MyBatis mapper. extractMapperName reads the last
 * space-separated word of the block's leading comment, taken as a fully qualified class name
 * followed by a method name. actionPerformed resolves the class, then the method by name: when the
 * method is found, XmlMapperUtil.searchXmlTags locates its XML tags and the cursor moves to the
 * first matched attribute; when it is not, the first mapper found for the class is opened. Each
 * failure shows an error dialog and opens the documentation page in the browser.
 */
package com.lorveno.codegenerator.sqllog.toolwindow.action;

import com.lorveno.codegenerator.mapper.IconProvider;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.action2.BackgroundAction;
import com.lorveno.codegenerator.search.TagSearchResult;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.ui.EditorTextField;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class JumpToXmlAction extends BackgroundAction {

    private EditorTextField editor;

    public JumpToXmlAction(EditorTextField editor) {
        super("Jump to xml", "Jump to xml action", IconProvider.getJumpToXmlIcon());
        this.editor = editor;
    }

    public JumpToXmlAction() {
        super("Jump to xml", "Jump to xml action", null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        String text = editor.getText();
        Project project = anActionEvent.getProject();
        String mapper = extractMapperName(editor);
        if (StringUtils.isBlank(mapper)) {
            Messages.showErrorDialog(project, "can not find mapper name, mapper name is:" + mapper, "error");
            BrowserUtil.browse("https://docs.example/doc/#/sqlLog");
            return;
        }
        // Splits on the last dot, so com.x.UserMapper.selectById gives the class com.x.UserMapper
        // and the method selectById; extractMapperName only returns words that contain a dot.
        int i = mapper.lastIndexOf(".");
        String classFull = mapper.substring(0, i);
        String methodName = mapper.substring(i + 1);
        // allScope searches library classes as well as project sources.
        PsiClass aClass = JavaPsiFacade.getInstance(project).findClass(classFull, GlobalSearchScope.allScope(project));
        if (aClass == null) {
            Messages.showErrorDialog(project, "can not find mapper class, mapper name is:" + classFull, "error");
            BrowserUtil.browse("https://docs.example/doc/#/sqlLog");
            return;
        }
        // false limits the search to methods declared in this class, leaving out inherited ones.
        PsiMethod[] methodsByName = aClass.findMethodsByName(methodName, false);
        if (methodsByName.length == 0) {
            // With no method of that name, the class's mapper files are looked up instead and the
            // first result is opened.
            List<?> targetBySubName = XmlMapperUtil.findMappers(aClass, project, classFull);
            if (targetBySubName.size() == 0) {
                Messages.showErrorDialog(project, "can not find mapper xml for method, mapper name is:" + classFull + " method name is:" + methodName, "error");
                BrowserUtil.browse("https://docs.example/doc/#/sqlLog");
                return;
            }
            // The same list element serves as both the file and the target element.
            CodeInsightUtil.positionCursor(project, (PsiFile) targetBySubName.get(0), (PsiElement) targetBySubName.get(0));
            return;
        }
        // When several overloads share the name, only the first is used.
        PsiMethod psiMethod = methodsByName[0];
        TagSearchResult result = XmlMapperUtil.searchXmlTags(psiMethod, project, classFull);
        if (result.getTags().isEmpty()) {
            Messages.showErrorDialog(project, "can not find mapper xml for method: mapper name is:" + classFull + " method name is:" + methodName, "error");
            BrowserUtil.browse("https://docs.example/doc/#/sqlLog");
            return;
        }
        // The first matched attribute is the target; its containing file is opened with the cursor
        // on it.
        XmlAttribute xmlAttribute = (XmlAttribute) result.getAttributes().get(0);
        CodeInsightUtil.positionCursor(project, xmlAttribute.getContainingFile(), xmlAttribute);
    }

    @NotNull
    public static String extractMapperName(EditorTextField editor) {
        int offset = editor.getCaretModel().getOffset();
        String text = editor.getDocument().getText();
        int end = text.indexOf("/*", offset + 1);
        if (end == -1) {
            end = text.length();
        }
        int start = text.lastIndexOf("/*", offset);
        if (start == -1) {
            start = 0;
        }
        String sql = text.substring(start, end);
        int index = sql.indexOf("*/");
        String ans = "";
        if (index != -1) {
            String mapper = sql.substring(0, index);
            String[] s = mapper.split(" ");
            if (s.length > 0) {
                String su = s[s.length - 1];
                if (su.contains(".")) {
                    // trim removes tabs or newlines that splitting on single spaces leaves
                    // attached to the word.
                    return su.trim();
                }
            }
        }
        return ans;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Only emptiness of the whole editor is checked; a block without a mapper header is
        // reported when the action runs.
        String text = editor.getText();
        if (StringUtils.isBlank(text)) {
            e.getPresentation().setEnabledAndVisible(false);
        } else {
            e.getPresentation().setEnabledAndVisible(true);
        }
    }
}
