/*
 * Merges freshly generated mapper, entity and XML source with the files already in the project,
 * either by copying PSI elements or by opening the IDE merge tool. The Java paths parse the new
 * text into a non-physical PSI class with createClassFromText. They then compare methods by name
 * and parameter count through findUnmatchedMethods and isSameSignature, and add the chosen methods
 * and fields inside write command actions. The diff paths instead build read-only snapshot
 * contents around the file's real document and return that document's text after saving it. Java
 * callers get back a full file text, or null from mergeMissingMethods when nothing is missing.
 */
package com.lorveno.codegenerator.mybatisGenerator.merge;

import com.lorveno.codegenerator.mapper.ClassResolver;
import com.lorveno.codegenerator.mapper.NameConverter;
import com.google.common.collect.Lists;
import com.intellij.diff.DiffManager;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.diff.contents.DocumentContentImpl;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.testFramework.LightVirtualFile;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class MapperMerger {

    /**
     * Builds the result from the generated source and appends every method of the existing class
     * whose name and parameter count have no match among the generated methods. For example, a
     * hand-written countByStatus(String) survives regeneration, while selectByPrimaryKey is taken
     * from the new text.
     */
    public static String mergeMethods(final String newSource, final PsiClass psiClass, final Project project) {
        try {
            // The existing class is only read here; all additions go to the parsed copy of the new
            // source, so the project file itself is not modified by this method.
            PsiClass newClass = createClassFromText(newSource, psiClass, project);
            PsiMethod[] originMethods = newClass.getMethods();
            PsiMethod[] methods = psiClass.getMethods();
            List<PsiMethod> unmatchedMethods = findUnmatchedMethods(originMethods, methods);
            addMethods(project, newClass, unmatchedMethods);
            return newClass.getContainingFile().getText();
        } catch (Exception e) {
            // In unit tests a failure propagates. Otherwise the existing file text is returned
            // unchanged, so a failed merge keeps the user's code.
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException("merge mapper catch exception", e);
            } else {
                // todo ignore.
                return psiClass.getContainingFile().getText();
            }
        }
    }


    /**
     * Works the other way round from mergeMethods: the existing file stays the base and only
     * generated methods it lacks are added. The result is null when there is nothing to add, so
     * callers can tell "no change" apart from a new text.
     */
    public static String mergeMissingMethods(final String newSource, final PsiClass psiClass, final Project project) {
        try {
            PsiClass newClass = createClassFromText(newSource, psiClass, project);
            // The existing file is reparsed into a detached copy so that adding methods does not
            // touch the real PSI tree.
            PsiClass originClass = createClassFromText(psiClass.getContainingFile().getText(), psiClass, project);
            PsiMethod[] originMethods = originClass.getMethods();
            PsiMethod[] newMethods = newClass.getMethods();
            List<PsiMethod> unmatchedMethods = findUnmatchedMethods(originMethods, newMethods);
            // An empty list means every generated method already has a counterpart by name and
            // parameter count.
            if (unmatchedMethods.size() > 0) {
                addMethods(project, originClass, unmatchedMethods);
                return originClass.getContainingFile().getText();
            } else {
                return null;
            }
        } catch (Exception e) {
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException("merge mapper catch exception", e);
            } else {
                // todo ignore.
                return null;
            }
        }
    }

    /**
     * Line endings are normalised to LF before parsing, so the PSI text and the returned text
     * never contain CR. The parsed file takes the existing class's name, and only its first
     * top-level class is returned. Source without any class makes the array access throw, which
     * the callers' catch blocks handle.
     */
    private static PsiClass createClassFromText(String newSource, PsiClass psiClass, Project project) {
        newSource = newSource.replace("\r\n", "\n");
        JavaFileType java = JavaFileType.INSTANCE;
        PsiFile file = PsiFileFactory.getInstance(project).createFileFromText(psiClass.getName(), java, newSource);
        PsiJavaFile newJavaFile = (PsiJavaFile) file;
        return newJavaFile.getClasses()[0];
    }

    /**
     * The PSI changes must run inside a write command action. References are shortened first and
     * then the whole file is reformatted, so inserted fully qualified names become imports before
     * layout is fixed.
     */
    private static void addMethods(final Project project, final PsiClass newClass, final List<PsiMethod> unmatchedMethods) {
        WriteCommandAction.runWriteCommandAction(project, new Runnable() {
            @Override
            public void run() {
                for (PsiMethod method : unmatchedMethods) {
                    newClass.add(method);
                }
                JavaCodeStyleManager.getInstance(project).shortenClassReferences(newClass);
                CodeStyleManager.getInstance(project).reformat(newClass.getContainingFile());
            }
        });
    }


    /**
     * Returns the elements of the second array that have no same-signature partner in the first
     * array, keeping their order. For example, first = [insert(a), delete(id)] and second =
     * [insert(a), countAll()] gives [countAll()]; an empty second array gives an empty list.
     */
    @NotNull
    private static List<PsiMethod> findUnmatchedMethods(PsiMethod[] originMethods, PsiMethod[] methods) {
        List<PsiMethod> unmatchedMethods = Lists.newArrayList();
        for (PsiMethod originMethod : methods) {
            boolean sameSignatureFound = false;
            for (PsiMethod newMethod : originMethods) {
                if (isSameSignature(originMethod, newMethod)) {
                    sameSignatureFound = true;
                    break;
                }
            }
            if (!sameSignatureFound) {
                unmatchedMethods.add(originMethod);
            }
        }
        return unmatchedMethods;
    }

    /**
     * Compares only the name and the number of parameters, not their types. So find(Long) and
     * find(String) count as the same method, and only one of such overloads is ever added.
     */
    private static boolean isSameSignature(PsiMethod originMethod, PsiMethod newMethod) {
        if (newMethod.getName().equals(originMethod.getName()) &&
            newMethod.getParameterList().getParameters().length == originMethod.getParameterList().getParameters().length) {
            return true;
        }
        return false;
    }

    /**
     * With auto-merge enabled in the project profile, hand-written parts of the existing entity
     * are carried into the regenerated class; otherwise the user resolves the merge interactively
     * in the three-way diff tool.
     */
    public static String mergeEntity(String newSource, PsiClass psiClass, final Project project) {
        if (com.lorveno.codegenerator.datasource.ProjectDatasourceService.getProfile(project).getModelAutoMerge()) {
            try {
                PsiClass newClass = MapperMerger.createClassFromText(newSource, psiClass, project);
                PsiMethod[] methods = psiClass.getMethods();
                // Collects the existing methods chosen by shouldMergeMethod: static helpers,
                // custom methods and accessors of transient fields.
                List<PsiMethod> needMergeMethod = Lists.newArrayList();
                for (PsiMethod method : methods) {
                    if (shouldMergeMethod(method, psiClass)) {
                        needMergeMethod.add(method);
                    }
                }
                // Static field names already present in the generated class are gathered so the
                // copy below does not add a second field with the same name.
                List<String> newStaticNames = Lists.newArrayList();
                for (PsiField field : newClass.getFields()) {
                    if (field.hasModifierProperty(PsiModifier.STATIC)) {
                        newStaticNames.add(field.getName());
                    }
                }
                List<PsiField> fieldsToAdd = Lists.newArrayList();
                for (PsiField field : psiClass.getFields()) {
                    // Copies existing fields that ClassResolver does not report as column fields,
                    // unless the generated class already has a static field of that name.
                    if (!ClassResolver.INSTANCE.isColumnField(field) && !newStaticNames.contains(field.getName())) {
                        fieldsToAdd.add(field);
                    }
                }
                // copy unique methods
                final List<PsiMethod> finalNeedMergeMethod = needMergeMethod;
                // copy tableLogic annotation
                PsiField[] originFields = psiClass.getFields();
                // Matches fields by name and carries over annotations whose qualified name
                // contains TableLogic, JsonProperty or FieldLog. Each matching annotation is added
                // in its own write command action.
                for (final PsiField newField : newClass.getFields()) {
                    for (final PsiField originField : originFields) {
                        if ((newField != null && Objects.equals(newField.getName(), originField.getName()))) {
                            final PsiModifierList oldLogFieldModifier = originField.getModifierList();
                            if (oldLogFieldModifier != null) {
                                for (final PsiAnnotation oldAnnotation : oldLogFieldModifier.getAnnotations()) {
                                    final String qualifiedName = oldAnnotation.getQualifiedName();
                                    if (qualifiedName != null && (qualifiedName.contains("TableLogic") || qualifiedName.contains("JsonProperty") || qualifiedName.contains("FieldLog"))) {
                                        WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                                            @Override
                                            public void run() {
                                                PsiModifierList newFieldModifierList = newField.getModifierList();
                                                if (newFieldModifierList != null) {
                                                    newFieldModifierList.add(oldAnnotation);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
                // add methods
                WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                    @Override
                    public void run() {
                        for (PsiMethod method : finalNeedMergeMethod) {
                            newClass.add(method);
                        }
                        for (PsiField fieldToAdd : fieldsToAdd) {
                            newClass.add(fieldToAdd);
                        }
                    }
                });
                // Formatting and reference shortening run after all methods and fields have been
                // added, so the returned text reflects the final layout.
                CodeStyleManager.getInstance(project).reformat(newClass);
                JavaCodeStyleManager.getInstance(project).shortenClassReferences(newClass);
                return newClass.getContainingFile().getText();
            } catch (Exception e) {
                // Any failure during the automatic merge falls back to the existing file text
                // unchanged.
                return psiClass.getContainingFile().getText();
            }
        } else {
            // merge with diff tool.
            return mergeWithDiffTool(newSource, psiClass, project);
        }
    }

    /**
     * Sets up a three-way merge with a read-only snapshot of the current text on the left, the
     * file's live document in the middle as the result, and the read-only new source on the right.
     * The snapshot text also serves as the request's original text.
     */
    @NotNull
    private static String mergeWithDiffTool(String newSource, PsiClass psiClass, Project project) {
        final VirtualFile virtualFile = psiClass.getContainingFile().getVirtualFile();
        newSource = newSource.replace("\r\n", "\n");
        String text = psiClass.getContainingFile().getText();
        text = text.replace("\r\n", "\n");

        LightVirtualFile originVirtualFile = new LightVirtualFile("bb.java", JavaFileType.INSTANCE, text);
        originVirtualFile.setWritable(false);
        DocumentContentImpl originContent = new DocumentContentImpl(project, new DocumentImpl(text), JavaFileType.INSTANCE, originVirtualFile, null, null, null);


        LightVirtualFile newSourceVirtualFile = new LightVirtualFile("ss.java", JavaFileType.INSTANCE, newSource);

        newSourceVirtualFile.setWritable(false);
        DocumentContentImpl content = new DocumentContentImpl(project, new DocumentImpl(newSource), JavaFileType.INSTANCE, newSourceVirtualFile, null, null, null);
        // This is the real document backing the project file, so edits made in the middle pane
        // land directly in the file.
        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        DocumentContentImpl resultContent = new DocumentContentImpl(project, document, JavaFileType.INSTANCE, virtualFile, null, null, null);
        MergeDiffRequest diffRequest = new MergeDiffRequest(
            project,
            resultContent,
            text,
            Lists.<DocumentContent>newArrayList(
                originContent,
                resultContent,
                content),
            "merge result",
            Lists.newArrayList("origin", "result", "new source")
        );
        DiffManager.getInstance().showMerge(
            project,
            diffRequest
        );

        // After the merge view, pending PSI operations on the document are flushed before saving,
        // so the save and the returned text reflect the merged content.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
        FileDocumentManager.getInstance().saveDocument(document);
        return document.getText();
    }


    /**
     * Same three-pane flow as mergeWithDiffTool, but for a mapper XML file, using the XML file
     * type for every pane.
     */
    @NotNull
    public static String mergeXmlFile(String newSource, XmlFile psiClass, Project project) {
        final VirtualFile virtualFile = psiClass.getContainingFile().getVirtualFile();
        newSource = newSource.replace("\r\n", "\n");
        String text = psiClass.getContainingFile().getText();
        text = text.replace("\r\n", "\n");

        LightVirtualFile originVirtualFile = new LightVirtualFile("bb.xml", XmlFileType.INSTANCE, text);
        originVirtualFile.setWritable(false);
        DocumentContentImpl originContent = new DocumentContentImpl(project, new DocumentImpl(text), XmlFileType.INSTANCE, originVirtualFile, null, null, null);


        LightVirtualFile newSourceVirtualFile = new LightVirtualFile("ss.xml", XmlFileType.INSTANCE, newSource);

        newSourceVirtualFile.setWritable(false);
        DocumentContentImpl content = new DocumentContentImpl(project, new DocumentImpl(newSource), XmlFileType.INSTANCE, newSourceVirtualFile, null, null, null);
        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        DocumentContentImpl resultContent = new DocumentContentImpl(project, document, XmlFileType.INSTANCE, virtualFile, null, null, null);
        MergeDiffRequest diffRequest = new MergeDiffRequest(
            project,
            resultContent,
            text,
            Lists.<DocumentContent>newArrayList(
                originContent,
                resultContent,
                content),
            "merge result",
            Lists.newArrayList("origin", "result", "new source")
        );
        DiffManager.getInstance().showMerge(
            project,
            diffRequest
        );

        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
        FileDocumentManager.getInstance().saveDocument(document);
        return document.getText();
    }

    /**
     * Shows a two-pane diff rather than a merge: the editable file document on the left is the
     * final result, and the read-only new source is on the right. The document is then saved and
     * its text returned.
     */
    @NotNull
    private static String showMergeDiff(String newSource, PsiClass psiClass, Project project) {
        final VirtualFile virtualFile = psiClass.getContainingFile().getVirtualFile();
        newSource = newSource.replace("\r\n", "\n");

        LightVirtualFile newSourceVirtualFile = new LightVirtualFile("ss.java", JavaFileType.INSTANCE, newSource);
        newSourceVirtualFile.setWritable(false);

        DocumentContentImpl content = new DocumentContentImpl(project, new DocumentImpl(newSource), JavaFileType.INSTANCE, newSourceVirtualFile, null, null, null);
        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        SimpleDiffRequest diffRequest = new SimpleDiffRequest("merge into originFile",
            new DocumentContentImpl(project, document, JavaFileType.INSTANCE, virtualFile, null, null, null), content,
            "origin file(final result)", "new source");
        DiffManager.getInstance().showDiff(
            project,
            diffRequest);

        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
        FileDocumentManager.getInstance().saveDocument(document);
        return document.getText();
    }

    /**
     * Decides which existing entity methods survive regeneration. Static methods survive except
     * builder, and constructors and the standard toString, equals, hashCode, clone and canEqual
     * are dropped. Any other non-accessor method is kept.
     */
    private static boolean shouldMergeMethod(PsiMethod method, PsiClass psiClass) {
        boolean isStatic = method.hasModifierProperty("static");
        String name = method.getName();
        if (isStatic && name.equals("builder")) {
            return false;
        } else if (isStatic) {
            return true;
        } else if (name.startsWith("get") || name.startsWith("set") || name.startsWith("is")) {
            // A get, set or is method is kept only when the field named by
            // NameConverter.toFieldName is declared transient in this class, for example a getter
            // backed by a transient field. Accessors of ordinary fields are dropped because the
            // generated class supplies them.
            PsiField field = psiClass.findFieldByName(NameConverter.toFieldName(name), false);
            if (field != null && field.hasModifierProperty("transient")) {
                return true;
            }
            return false;
        } else if (method.isConstructor()) {
            return false;
        } else if (name.equals("toString") || name.equals("equals")
            || name.equals("hashCode") || name.equals("clone") || name.equals("canEqual")) {
            return false;
        }
        return true;
    }

}
