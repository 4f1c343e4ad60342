package com.lorveno.codegenerator.htmlinspection;

import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.codeInsight.generation.GenerateFieldOrPropertyHandler;
import com.intellij.codeInsight.generation.GenerateMembersUtil;
import com.intellij.codeInsight.generation.GenerationInfo;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CreateFieldQuickFix implements LocalQuickFix {
    private final PsiClass targetClass;
    private final PsiType fieldType;
    private final PropertyMemberType memberType;
    private static final Logger logger;
    private static final String[] STRINGS;

    public CreateFieldQuickFix(final PsiClass targetClass, final PsiType fieldType, @NotNull final PropertyMemberType memberType) {
        this.targetClass = targetClass;
        this.fieldType = fieldType;
        this.memberType = memberType;
    }

    @NotNull
    public String getText() {
        return STRINGS[5] + this.targetClass.getName();
    }

    @NotNull
    public String getFamilyName() {
        return this.getText();
    }

    public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor problemDescriptor) {
        PsiElement psiElement = problemDescriptor.getPsiElement();
        String name = psiElement.getText().substring(problemDescriptor.getTextRangeInElement().getStartOffset(),
                problemDescriptor.getTextRangeInElement().getEndOffset());
        runGenerator(project, name);
    }

    private void runGenerator(Project project, String name) {
        final PsiFile file = this.targetClass.getContainingFile();
        Editor editor = CodeInsightUtil.positionCursorAtLBrace(project, this.targetClass.getContainingFile(),
                this.targetClass);
        if (editor != null) {
            new GenerateCommandAction(this, project, new PsiFile[]{file}, project, editor, file, name).execute();
        }

    }

    private void insertField(final Project project, final Editor editor, final PsiFile file, final String name) {
        try {
            final GenerateFieldOrPropertyHandler handler = new GenerateFieldOrPropertyHandler(name, this.fieldType, this.memberType,
                    new PsiAnnotation[0]);
            List<? extends GenerationInfo> members = handler.generateMemberPrototypes(this.targetClass, ClassMember.EMPTY_ARRAY);
            List<? extends GenerationInfo> generationInfos = GenerateMembersUtil.insertMembersAtOffset(this.targetClass, editor.getCaretModel().getOffset(), members);
            if (generationInfos.isEmpty()) {
                return;
            }
            PsiElement field = generationInfos.get(0).getPsiMember().getContext();
            assert field != null;
            TypeTextExpression typeTextExpression = new TypeTextExpression(this);
            TemplateBuilderImpl templateBuilder = new TemplateBuilderImpl(field);
            boolean first = true;
            String param = STRINGS[3];
            for (GenerationInfo info : generationInfos) {
                PsiTypeElement typeElement = PropertyUtilBase.getPropertyTypeElement(info.getPsiMember());
                if (first) {
                    first = false;
                    templateBuilder.replaceElement(typeElement, STRINGS[3], typeTextExpression, true);
                    continue;
                }
                templateBuilder.replaceElement(typeElement, param, param, false);
            }
            PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
            editor.getCaretModel().moveToOffset(field.getTextRange().getStartOffset());
            TemplateManager.getInstance(project).startTemplate(editor, templateBuilder.buildInlineTemplate());
        } catch (IncorrectOperationException ex) {
            logger.error(ex);
        }

    }

    public boolean startInWriteAction() {
        return false;
    }

    static void doInsertField(final CreateFieldQuickFix createFieldQuickFix, final Project project,
                              final Editor editor, final PsiFile file, final String s) {
        createFieldQuickFix.insertField(project, editor, file, s);
    }

    static PsiType getFieldType(final CreateFieldQuickFix createFieldQuickFix) {
        return createFieldQuickFix.fieldType;
    }

    static {
        // decodes the class's string table: two encoded blocks, each with its own key
        String[] decoded = new String[13];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '>';
        int position = -1;
        int key = 98;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[index++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0007';
            position = -1;
            key = 11;
        }
        STRINGS = decoded;
        logger = Logger.getInstance(STRINGS[10]);
    }
}
