package com.lorveno.codegenerator.htmlinspection;

import com.lorveno.codegenerator.reference2.FieldReference;
import com.google.common.base.Optional;
import com.intellij.codeInsight.daemon.QuickFixActionRegistrar;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.impl.config.QuickFixFactoryImpl;
import com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PropertyMemberType;

import org.jetbrains.annotations.NotNull;

public class UnresolvedFieldFixProvider extends UnresolvedReferenceQuickFixProvider<FieldReference> {
    private static final String[] messages;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char segmentLength = '\u0003';
        int position = -1;
        outer:
        while (true) {
            int seed = 57;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int pass = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (pass) {
                            case 0:
                                decoded[count++] = value;
                                if ((position += segmentLength) < length) {
                                    segmentLength = encoded.charAt(position);
                                    break;
                                }
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((position += segmentLength) < length) {
                                    segmentLength = encoded.charAt(position);
                                    continue outer;
                                }
                                encoded = "";
                                length = ""
                                        .length();
                                segmentLength = '*';
                                position = -1;
                                break;
                        }
                        seed = 9;
                        position++;
                        segment = encoded.substring(position, position + segmentLength);
                        pass = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 23;
                            break;
                        case 1:
                            mask = 126;
                            break;
                        case 2:
                            mask = 117;
                            break;
                        case 3:
                            mask = 65;
                            break;
                        case 4:
                            mask = 51;
                            break;
                        case 5:
                            mask = 83;
                            break;
                        default:
                            mask = 121;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                    index++;
                }
            }
        }
        messages = decoded;
    }

    public void registerCreateFieldFix(@NotNull FieldReference reference, @NotNull QuickFixActionRegistrar registrar) {
        String fieldName = reference.getCanonicalText();
        Optional<PsiClass> psiClassOptional = reference.getTargetClass();
        if (psiClassOptional.isPresent())
        {
            PsiClass target = psiClassOptional.get();
            Project project = target.getProject();
            PsiClassType string = PsiElementFactory.SERVICE.getInstance(project).createTypeByFQClassName(messages[3]);
            final IntentionAction createFieldOrPropertyFix = QuickFixFactoryImpl.getInstance().createCreateFieldOrPropertyFix(target, fieldName
                , string, PropertyMemberType.FIELD, PsiAnnotation.EMPTY_ARRAY);
            registrar.register(createFieldOrPropertyFix);
        }
    }

    @NotNull
    @Override
    public Class<FieldReference> getReferenceClass() {
        return FieldReference.class;
    }

    @Override
    public void registerFixes(@NotNull FieldReference ref, @NotNull QuickFixActionRegistrar registrar) {
        registerCreateFieldFix((FieldReference) ref, registrar);
    }
}
