/*
 * Reports reference and declaration problems as errors to an IntelliJ ProblemsHolder while walking
 * the plugin's PSI tree. visitKeyword checks parameter elements injected into an XML tag. It finds
 * the mapper method paired with the host tag and flags each unresolved reference, attaching quick
 * fixes from GenerateAccessorInspection. visitDeclaration checks a declaration's body text against
 * TagConstants.KEYWORDS. Depending on which keyword matched, it then checks the type name's
 * references, or whether the type name is listed in TagConstants.TYPE_NAMES. All problem texts
 * come from messages3, which is filled once by the static initializer.
 */
package com.lorveno.codegenerator.inspection;

import com.lorveno.codegenerator.psi.elements.ParamElement;
import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.lorveno.codegenerator.psi.elements.Declaration;
import com.lorveno.codegenerator.psi.elements.Body;
import com.lorveno.codegenerator.psi.elements.TypeSpec;
import com.lorveno.codegenerator.psi.reference.ResultMapReference;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.mapper.ClassResolver;
import com.lorveno.codegenerator.sqlkeyword.TagConstants;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlTag;

import kotlin.Pair;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

class ReferenceProblemVisitor extends CodeVisitor {
    /**
     * Receives every problem registered by both visit methods.
     */
    final ProblemsHolder problemsHolder;
    final GenerateAccessorInspection helper;
    /**
     * Fourteen strings read by fixed index: indices 4, 5, 6, 7 and 9 are compared with body text,
     * and 1, 2, 3, 10 and 13 are used as problem descriptions.
     */
    private static final String[] messages3;

    ReferenceProblemVisitor(GenerateAccessorInspection inspection, ProblemsHolder holder) {
        this.helper = inspection;
        this.problemsHolder = holder;
    }

    /**
     * Only elements that carry references and sit in injected text with an enclosing XML tag are
     * checked; all other elements produce no problems.
     */
    @Override
    public void visitKeyword(@NotNull ParamElement element) {
        PsiReference[] references = element.getReferences();
        if(references.length > 0) {
            Project project = element.getProject();
            PsiLanguageInjectionHost injectionHost = InjectedLanguageManager.getInstance(project).getInjectionHost(element);
            if(injectionHost != null) {
                XmlTag tag = CodegenXmlUtil.FileTypeChecker.findTag(injectionHost, true);
                if(tag != null) {
                    Pair pair = XmlMapperUtil.INSTANCE.findMapperMethod(tag);
                    // The method returns without reporting when the tag has no paired mapper
                    // method, or when ClassResolver finds a map-parameter reference on that
                    // method; the pair's second element is cast to PsiMethod, and the whole pair
                    // goes on to createQuickFixes.
                    if(pair == null || ClassResolver.INSTANCE.hasMapParamRef(project, (PsiMethod)pair.getSecond())) {
                        return;
                    }

                    // An index loop is used because createQuickFixes receives the full array
                    // together with the position i of the unresolved reference.
                    for(int i = 0; i < references.length; ++i) {
                        PsiReference reference = references[i];
                        if(reference.resolve() == null) {
                            LocalQuickFix[] fixes = GenerateAccessorInspection.createQuickFixes(references, pair, i, reference);
                            // Highlighting covers only the reference's range within its element,
                            // so two unresolved references in one element get two separate
                            // markers.
                            this.problemsHolder.registerProblem(reference.getElement(), messages3[3], ProblemHighlightType.ERROR, reference.getRangeInElement(), fixes);
                        }
                    }
                }
            }
        }

    }

    /**
     * Blank body text is skipped. Text that is not a keyword is flagged on the body. For keywords
     * the checks branch: indices 4, 6 and 7 check references, 9 checks references plus the
     * ResultMapReference rule, and 5 checks the type name's membership; any other keyword passes
     * unchecked.
     */
    @Override
    public void visitDeclaration(@NotNull Declaration declaration) {
        Body body = declaration.getBody();
        String text = body.getText();
        if(StringUtils.isNotBlank(text)) {
            if(!TagConstants.KEYWORDS.contains(text)) {
                this.problemsHolder.registerProblem(body, messages3[10], ProblemHighlightType.ERROR, new LocalQuickFix[0]);
            } else {
                TypeSpec typeSpec = declaration.getTypeSpec();
                if(!text.equals(messages3[4]) && !text.equals(messages3[6]) && !text.equals(messages3[7])) {
                    if(!text.equals(messages3[9])) {
                        // When the type spec or its type name is absent, every keyword branch
                        // skips its checks silently rather than reporting.
                        if(text.equals(messages3[5]) && typeSpec != null && typeSpec.getTypeName() != null) {
                            String typeText = typeSpec.getTypeName().getText();
                            if(!TagConstants.TYPE_NAMES.contains(typeText)) {
                                this.problemsHolder.registerProblem(typeSpec.getTypeName(), messages3[13], ProblemHighlightType.ERROR, new LocalQuickFix[0]);
                            }
                        }
                    } else if(typeSpec != null && typeSpec.getTypeName() != null) {
                        PsiReference[] references = typeSpec.getTypeName().getReferences();
                        // One pass both flags unresolved references and detects a
                        // ResultMapReference; e.g. two references, neither a ResultMapReference,
                        // one unresolved, gives two errors: message 1 on that range and message 2
                        // on the whole type name.
                        boolean hasResultMapReference = false;
                        PsiReference[] referenceArray = references;
                        int length = references.length;

                        for(int i = 0; i < length; ++i) {
                            PsiReference reference = referenceArray[i];
                            if(reference instanceof ResultMapReference) {
                                hasResultMapReference = true;
                            }

                            if(reference.resolve() == null) {
                                this.problemsHolder.registerProblem(reference.getElement(), messages3[1], ProblemHighlightType.ERROR, reference.getRangeInElement(), new LocalQuickFix[0]);
                            }
                        }

                        if(!hasResultMapReference) {
                            this.problemsHolder.registerProblem(typeSpec.getTypeName(), messages3[2], ProblemHighlightType.ERROR, new LocalQuickFix[0]);
                        }
                    }
                } else if(typeSpec != null && typeSpec.getTypeName() != null) {
                    PsiReference[] references = typeSpec.getTypeName().getReferences();
                    PsiReference[] referenceArray = references;
                    int length = references.length;

                    for(int i = 0; i < length; ++i) {
                        PsiReference reference = referenceArray[i];
                        if(reference.resolve() == null) {
                            this.problemsHolder.registerProblem(reference.getElement(), messages3[1], ProblemHighlightType.ERROR, reference.getRangeInElement(), new LocalQuickFix[0]);
                        }
                    }
                }
            }
        }

    }

    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk length is the char 'H' used as a number (72); each later length is the
        // character that follows the previous chunk.
        char chunkLength = 'H';
        int index = -1;
        int seed = 42;
        boolean secondPart = false;

        // Each packed string is a sequence of length-prefixed chunks, XOR-masked per character
        while(true) {
            String chunk = packed.substring(++index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int mask;
                switch(i % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                // The key is seed XOR a mask that cycles with period seven by position within the
                // chunk, so the same character decodes differently at different positions.
                chars[i] = (char)(chars[i] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            // After a chunk, index points at the next length character, and substring(++index,
            // ...) then starts just past it.
            if((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if(secondPart) {
                break;
            }
            // The second pass switches to another packed string, with a first length of '>' (62)
            // and seed 72; the loop ends once that pass runs out of text.
            packed = "";
            packedLength = packed.length();
            chunkLength = '>';
            index = -1;
            seed = 72;
            secondPart = true;
        }
        // The field is assigned only after both passes have filled the array.
        messages3 = decoded;
    }
}
