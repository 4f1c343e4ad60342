package com.lorveno.codegenerator.mybatisGenerator.merge;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.util.GetterSetterNames;
import com.lorveno.codegenerator.util.PsiHelper;
import com.google.common.collect.Lists;
import com.intellij.diff.DiffManager;
import com.intellij.diff.contents.DocumentContentImpl;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.mock.MockVirtualFile;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MethodMerger {

    private static boolean unitTestMode = false;
    private static final String[] STRINGS;

    public static String mergeClassText(String newClassText, PsiClass originalClass, Project project) {
        try {
            PsiClass newClass = createClassFromText(newClassText, originalClass, project);
            List<PsiMethod> methodsToAdd = findMissingMethods(newClass.getMethods(), originalClass.getMethods());
            addMethods(project, newClass, methodsToAdd);
            return newClass.getContainingFile().getText();
        } catch (Exception e) {
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException(STRINGS[13], e);
            }
            return originalClass.getText();
        }
    }

    public static String mergeClassTextWithFile(String newClassText, PsiClass originalClass, Project project) {
        try {
            PsiClass newClass = createClassFromText(newClassText, originalClass, project);
            PsiClass appendClass = createClassFromText(originalClass.getContainingFile().getText(), originalClass, project);
            List<PsiMethod> methodsToAdd = findMissingMethods(appendClass.getMethods(), newClass.getMethods());
            addMethods(project, appendClass, methodsToAdd);
            return appendClass.getContainingFile().getText();
        } catch (Exception e) {
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException(STRINGS[13], e);
            }
            return originalClass.getText();
        }
    }

    private static PsiClass createClassFromText(String newClassText, PsiClass originalClass, Project project) {
        newClassText = newClassText.replace(STRINGS[4], "\n");
        PsiFile javaFile = PsiFileFactory.getInstance(project)
                .createFileFromText(originalClass.getName(), JavaFileType.INSTANCE, newClassText);
        return ((PsiJavaFile) javaFile).getClasses()[0];
    }

    private static void addMethods(Project project, PsiClass originalClass, List<PsiMethod> methodsToAdd) {
        WriteCommandAction.runWriteCommandAction(project, new MethodInsertTask(methodsToAdd, originalClass, project));
    }

    @NotNull
    private static List<PsiMethod> findMissingMethods(PsiMethod[] originalMethods, PsiMethod[] newMethods) {
        List<PsiMethod> missingMethods = Lists.newArrayList();
        boolean controlFlowFlattening = isUnitTestMode2();
        for (PsiMethod newMethod : newMethods) {
            boolean exist = false;
            for (PsiMethod originalMethod : originalMethods) {
                if (hasSameSignature(newMethod, originalMethod)) {
                    exist = true;
                    break;
                }
                if (controlFlowFlattening) {
                    break;
                }
            }

            // if method is not in originalMethods
            if (!exist) {
                missingMethods.add(newMethod);
            }
            if (controlFlowFlattening) {
                break;
            }
        }

        return missingMethods;
    }

    private static boolean hasSameSignature(PsiMethod newMethod, PsiMethod originalMethod) {
        if (!originalMethod.getName().equals(newMethod.getName())) {
            return false;
        }
        if (originalMethod.getParameterList().getParameters().length != newMethod.getParameterList().getParameters().length) {
            return false;
        }
        return true;
    }

    public static String mergeJavaModel(String newClassText, PsiClass originalClass, Project project) {
        boolean controlFlowFlattening = isUnitTestMode2();
        if (SettingsProvider.getProfile().getAutoMergeJavaModel()) {

            try {
                PsiClass newClass = createClassFromText(newClassText, originalClass, project);
                PsiMethod[] methods = originalClass.getMethods();
                List<PsiMethod> mergeMethods = Lists.newArrayList();
                for (PsiMethod method : methods) {
                    if (shouldMerge(method, originalClass)) {
                        mergeMethods.add(method);
                    }
                    if (controlFlowFlattening) {
                        break;
                    }
                }

                // merge field.
                List<String> fields = Lists.newArrayList();
                for (PsiField field : newClass.getFields()) {
                    if (field.hasModifierProperty(STRINGS[7])) {
                        fields.add(field.getName());
                    }
                    if (controlFlowFlattening) {
                        break;
                    }
                }

                // original fields to carry over into the new class
                List<PsiField> mergeFields = Lists.newArrayList();
                for (PsiField field : originalClass.getFields()) {
                    if (!PsiHelper.INSTANCE.isIgnoredField(field)) {
                        if (!fields.contains(field.getName())) {
                            mergeFields.add(field);
                        }
                    }
                    if (controlFlowFlattening) {
                        break;
                    }
                }

                WriteCommandAction.runWriteCommandAction(project, new MemberInsertTask(mergeMethods, newClass, mergeFields));

                CodeStyleManager.getInstance(project).reformat(newClass);
                JavaCodeStyleManager.getInstance(project).shortenClassReferences(newClass);
                return newClass.getContainingFile().getText();
            } catch (Exception e) {
                return originalClass.getContainingFile().getText();
            }
        }
        return showMergeDiff(newClassText, originalClass, project);
    }

    @NotNull
    private static String showMergeDiff(String newClassText, PsiClass originalClass, Project project) {
        VirtualFile source = originalClass.getContainingFile().getVirtualFile();
        newClassText = newClassText.replace(STRINGS[4], "\n");
        DocumentContentImpl newDiffDocument = new DocumentContentImpl(project, new DocumentImpl(newClassText), JavaFileType.INSTANCE, new MockVirtualFile(STRINGS[16], newClassText), null, null, null);
        final Document document = FileDocumentManager.getInstance().getDocument(source);
        final DocumentContentImpl sourceDiffDocument = new DocumentContentImpl(project, document, JavaFileType.INSTANCE, source, null, null, null);
        SimpleDiffRequest request = new SimpleDiffRequest(STRINGS[15], sourceDiffDocument, newDiffDocument, STRINGS[2], STRINGS[5]);
        DiffManager.getInstance().showDiff(project, request);
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
        FileDocumentManager.getInstance().saveDocument(document);
        return document.getText();
    }

    /**
     * Decide if a method need merged.
     *
     * @param method        the method
     * @param originalClass the original class
     * @return the boolean
     */
    private static boolean shouldMerge(PsiMethod method, PsiClass originalClass) {
        if (method.hasModifierProperty(STRINGS[7])) {
            return true;
        } else {
            String methodName = method.getName();
            if (!methodName.startsWith(STRINGS[0]) && !methodName.startsWith(STRINGS[19]) && !methodName.startsWith(STRINGS[10])) {
                if (method.isConstructor()) {
                    return false;
                } else if (methodName.equals(STRINGS[3])) {
                    return false;
                } else if (methodName.equals(STRINGS[12])) {
                    return false;
                } else if (methodName.equals(STRINGS[11])) {
                    return false;
                } else if (methodName.equals(STRINGS[17])) {
                    return false;
                } else if (methodName.equals(STRINGS[8])) {
                    return false;
                } else {
                    return true;
                }
            } else {
                PsiField field = originalClass.findFieldByName(GetterSetterNames.toPropertyName(methodName), false);
                if (field != null && field.hasModifierProperty(STRINGS[20])) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Sets the unit test mode.
     *
     * @param unitTestMode the new unit test mode
     */
    public static void setUnitTestMode(boolean unitTestMode) {
        MethodMerger.unitTestMode = unitTestMode;
    }

    public static boolean isUnitTestMode2() {
        return unitTestMode;
    }

    public static boolean isNotUnitTestMode() {
        return !isUnitTestMode2();
    }

    static {
        setUnitTestMode(false);
        String[] strings = new String[21];
        int count = decodeStrings(strings, 0, "", '\u0003', 96);
        decodeStrings(strings, count, "", '\u0003', 28);
        STRINGS = strings;
    }

    /**
     * Decodes length-prefixed, XOR-encoded strings from data into out, starting at count.
     *
     * @return the number of entries filled so far
     */
    private static int decodeStrings(String[] out, int count, String data, int firstLength, int seed) {
        int index = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (seed ^ keyAt(position % 7)));
            }
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 8;
            case 1:
                return 81;
            case 2:
                return 99;
            case 3:
                return 70;
            case 4:
                return 56;
            case 5:
                return 86;
            default:
                return 113;
        }
    }
}
