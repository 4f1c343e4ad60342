/*
 * Navigates from a logged SQL block in the log editor to the mapper XML that defines it. The
 * comment header of the block at the caret supplies a qualified name, which is split at its last
 * dot into a class and a method. The class is resolved through the project's PSI. Then either the
 * method's mapper attributes, or, when no such method is declared, the class's mapper files, give
 * the place to put the cursor. Each failure shows an error dialog, opens a documentation page in
 * the browser and stops.
 */
package com.lorveno.codegenerator.sqllog;

import com.lorveno.codegenerator.mapper.CdataHelper;
import com.lorveno.codegenerator.mapper.IconProvider;
import com.lorveno.codegenerator.action2.EdtAction;

import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.ui.EditorTextField;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class JumpToXmlAction extends EdtAction {

    private EditorTextField sqlEditor;

    public JumpToXmlAction(EditorTextField editor) {
        super("Jump to xml", "Jump to xml action", IconProvider.getJumpToXmlIcon());
        this.sqlEditor = editor;
    }

    public JumpToXmlAction() {
        super("Jump to xml", "Jump to xml action", null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        String text = sqlEditor.getText();
        Project project = e.getProject();


        String mapperName = getMapperNameAtCaret(sqlEditor);
        if (StringUtils.isBlank(mapperName)) {
            Messages.showErrorDialog(project, "can not find mapper name, mapper name is:" + mapperName, "error");
            BrowserUtil.browse("https://docs.example/doc/#/sqlLog");
            return;
        }

        // getMapperNameAtCaret returns only non-blank names that contain a dot, so i is at least
        // 0. For example, 'a.b.UserMapper.selectById' gives class 'a.b.UserMapper' and method
        // 'selectById'.
        int i = mapperName.lastIndexOf(".");
        String className = mapperName.substring(0, i);
        String methodName = mapperName.substring(i + 1);

        JavaPsiFacade instance = JavaPsiFacade.getInstance(project);
        // The all-scope search also covers libraries, so mapper interfaces that come from
        // dependencies resolve too.
        PsiClass clz = instance.findClass(className, GlobalSearchScope.allScope(project));
        if (clz == null) {
            Messages.showErrorDialog(project, "can not find mapper class, mapper name is:" + className, "error");
            BrowserUtil.browse("https://docs.example/doc/#/sqlLog");
            return;
        }

        // false limits the search to methods declared in this class. With overloads, only the
        // first match is used below.
        PsiMethod[] method = clz.findMethodsByName(methodName, false);
        if (method.length == 0) {
            // No declared method has that name, so the class's mapper files are used instead, and
            // the cursor goes to the first file found.
            List<XmlFile> nameSpaces = CdataHelper.INSTANCE.findMapperFiles(clz, project, className);

            if (nameSpaces.size() == 0) {
                Messages.showErrorDialog(project, "can not find mapper xml for method, mapper name is:" + className + " method name is:" + methodName, "error");
                BrowserUtil.browse("https://docs.example/doc/#/sqlLog");
                return;
            }

            CodeInsightUtil.positionCursor(project, nameSpaces.get(0), nameSpaces.get(0));
        } else {
            PsiMethod psiMethod = method[0];


            CdataHelper.MapperAttributes result = CdataHelper.INSTANCE.findMapperAttributes(psiMethod, project, className);

            if (result.getElements().isEmpty()) {
                Messages.showErrorDialog(project, "can not find mapper xml for method: mapper name is:" + className + " method name is:" + methodName, "error");
                BrowserUtil.browse("https://docs.example/doc/#/sqlLog");
                return;
            }

            // The first XML attribute found is the target; its containing file is opened with the
            // cursor on it.
            XmlAttribute xmlAttribute = result.getXmlAttributes().get(0);
            CodeInsightUtil.positionCursor(project, xmlAttribute.getContainingFile(), xmlAttribute);
        }
    }

    // The last word of the comment block at the caret, taken as the qualified mapper method name.
    @NotNull
    public static String getMapperNameAtCaret(EditorTextField sqlEditor) {
        int offset = sqlEditor.getCaretModel().getOffset();
        String whole = sqlEditor.getDocument().getText();
        int end = whole.indexOf("/*", whole.lastIndexOf("/*", offset) + 1);
        int start;

        if (end == -1) {
            end = whole.length();
        }

        start = whole.lastIndexOf("/*", offset);
        if (start == -1) {
            start = 0;
        }

        String part = whole.substring(start, end);
        int commentEnd = part.indexOf("*/");
        String result = "";
        if (commentEnd == -1) {
            return result;
        }

        String[] split = part.substring(0, commentEnd).split(" ");

        // A header made only of spaces splits into zero tokens, so the length check is needed
        // before indexing.
        if (split.length > 0) {
            String lastToken = split[split.length - 1];
            // A last token without a dot is not taken as a name, so the caller gets an empty
            // string and shows its error dialog.
            if (lastToken.contains(".")) {
                return lastToken.trim();
            } else {
                return result;
            }
        }
        return result;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Enabled whenever the editor holds non-whitespace text, wherever the caret is.
        if (StringUtils.isBlank(sqlEditor.getText())) {
            e.getPresentation().setEnabledAndVisible(false);
        } else {
            e.getPresentation().setEnabledAndVisible(true);
        }

    }
}
