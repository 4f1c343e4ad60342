package com.lorveno.codegenerator.htmlinspection;

import com.lorveno.codegenerator.view.quickfix.CreateDeleteStatementFix;
import com.lorveno.codegenerator.view.quickfix.CreateInsertStatementFix;
import com.lorveno.codegenerator.view.quickfix.CreateSelectStatementFix;
import com.lorveno.codegenerator.view.quickfix.CreateUpdateStatementFix;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ValidationInspection extends AbstractBaseJavaLocalInspectionTool {

    private LocalQuickFix firstQuickFix = new CreateSelectStatementFix();
    private LocalQuickFix secondQuickFix = new CreateInsertStatementFix();
    private LocalQuickFix thirdQuickFix = new CreateUpdateStatementFix();
    private LocalQuickFix fourthQuickFix = new CreateDeleteStatementFix();

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
        return new ProblemVisitor(this, holder);
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Nls
    @NotNull
    @Override
    public String getDisplayName() {
        return messages[9];
    }

    @Nls
    @NotNull
    @Override
    public String getGroupDisplayName() {
        return messages[1];
    }

    /**
     * @return This inspection's ID for disabling/suppression purposes.
     */
    @NotNull
    @Override
    public String getShortName() {
        return messages[2];
    }


    /**
     * @return This inspection's description.
     */
    @Nullable
    @Override
    public String getStaticDescription() {
        return messages[6];
    }

    static LocalQuickFix getFirstQuickFix(ValidationInspection seeBaseInspection) {
        return seeBaseInspection.firstQuickFix;
    }

    static LocalQuickFix getSecondQuickFix(ValidationInspection seeBaseInspection) {
        return seeBaseInspection.secondQuickFix;
    }

    static LocalQuickFix getThirdQuickFix(ValidationInspection seeBaseInspection) {
        return seeBaseInspection.thirdQuickFix;
    }

    static LocalQuickFix getFourthQuickFix(ValidationInspection seeBaseInspection) {
        return seeBaseInspection.fourthQuickFix;
    }


    private static final String[] messages;

    // Decodes the packed string table: each part is prefixed by its length
    // and XOR-ed with a seed and a rotating mask.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '>';
        int position = -1;
        outer:
        while (true) {
            int seed = 87;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 35;
                            break;
                        case 1:
                            mask = 5;
                            break;
                        case 2:
                            mask = 100;
                            break;
                        case 3:
                            mask = 123;
                            break;
                        case 4:
                            mask = 8;
                            break;
                        case 5:
                            mask = 10;
                            break;
                        default:
                            mask = 16;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                }
                String value = new String(chars).intern();
                decoded[count++] = value;
                if (stage == 0) {
                    if ((position += partLength) < packedLength) {
                        partLength = packed.charAt(position);
                    } else {
                        messages = decoded;
                        break outer;
                    }
                } else {
                    if ((position += partLength) < packedLength) {
                        partLength = packed.charAt(position);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    partLength = '\u000e';
                    position = -1;
                }
                seed = 93;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
    }
}
