/*
 * Flags Java methods whose return type does not fit the result class of the Select element they
 * map to. checkMethod runs the check only for methods that pass the project's method filter and
 * match none of the skip keywords. buildDescriptor resolves the result class through
 * ResultTypeResolver and the return class through NamedOption, then compares them.
 * createDescriptor puts the result class name into the chosen message. All texts come from a table
 * that the static initializer builds once, before any method reads it.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.lorveno.codegenerator.sqlkeyword.KeywordLists;
import com.lorveno.codegenerator.dom.model.Select;
import com.lorveno.codegenerator.service.ClassResolver;
import com.lorveno.codegenerator.util.method.MethodMatcher;
import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiTypeElement;
import com.intellij.util.xml.DomElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectMethodInspection extends AbstractBaseJavaLocalInspectionTool {

    @Nullable
    @Override
    public ProblemDescriptor[] checkMethod(@NotNull PsiMethod method, @NotNull InspectionManager manager, boolean isOnTheFly) {
        // Both conditions must hold; otherwise the empty array is returned without touching the
        // DOM model.
        if (com.lorveno.codegenerator.filter.method.MethodFilterFactory.create(method.getProject()).process(method)
            && !MethodMatcher.matchesAny(method, KeywordLists.SKIP_KEYWORDS)){
            return collectDescriptors(method, manager, isOnTheFly).toArray(new ProblemDescriptor[0]);
        }else {
            return ProblemDescriptor.EMPTY_ARRAY;
        }
    }

    private List<ProblemDescriptor> collectDescriptors(PsiMethod method, InspectionManager manager, boolean isOnTheFly) {
        // At most one descriptor is ever added, because buildDescriptor yields a single Optional.
        List<ProblemDescriptor> descriptors = new ArrayList<>(2);
        Optional<ProblemDescriptor> descriptor = buildDescriptor(method, manager, isOnTheFly);
        if (descriptor.isPresent()){
            descriptors.add(descriptor.get());
        }
        return descriptors;
    }

    private Optional<ProblemDescriptor> buildDescriptor(PsiMethod method, InspectionManager manager, boolean isOnTheFly) {
        // The Guava Optional is turned into null here. A method with no mapped element, or mapped
        // to something other than a Select, gets no problem.
        DomElement domElement = ClassResolver.getInstance(method.getProject()).findDomElement(method).orNull();
        if (domElement == null){
            // no domElement.
            return Optional.empty();
        }
        if (!(domElement instanceof Select)){
            return Optional.empty();
        }
        Select select = (Select) domElement;
        // whether return type is resultType.
        ResultTypeResolver resultTypeResolver = new ResultTypeResolver(select).resolveResultClass();
        // Chooses the message below, and decides whether a SetResultTypeFix is offered.
        boolean usingResultType = resultTypeResolver.isUsingResultType();
        PsiClass resultClass = resultTypeResolver.getResultClass();

        // resolve the method's return type.
        PsiAnnotation annotation = AnnotationUtil.findAnnotation(method, messages[10]);
        boolean hasAnnotation = annotation != null;
        ResolveResult resolveResult = NamedOption.resolveReturnType(method, hasAnnotation);
        if (resolveResult.isSkip()){
            return Optional.empty();
        }
        com.google.common.base.Optional<PsiClass> targetClass = resolveResult.getTargetClass();
        // Every descriptor is anchored on the return type element, so without one nothing can be
        // reported.
        PsiTypeElement typeElement = method.getReturnTypeElement();
        if (typeElement == null){
            return  Optional.empty();
        }
        // A resolution error wins over the class comparison and is reported with no fix.
        if (resolveResult.getErrorMsg() != null){
            return createDescriptor(manager, isOnTheFly, typeElement, resolveResult.getErrorMsg(), resultClass, null);
        }
        String errorMessage1 = messages[4];
        String errorMessage2 = messages[11];
        if (targetClass.isPresent() && targetClass.get().getQualifiedName() != null) {
            // Same qualified name, or a result class that inherits the return class at any depth,
            // counts as a match. For example, return type A with result class B extends A gives no
            // report.
            if (resultClass != null && (targetClass.get().getQualifiedName().equals(resultClass.getQualifiedName()) || resultClass.isInheritor(targetClass.get(), true))) {
                //both are the same. then do not report.
                return Optional.empty();
            }
            // result type does not match the return type.
            if (usingResultType) {
                // Only a mismatch on a select that uses a result type gets a quick fix, which
                // targets the method's return class.
                return createDescriptor(manager, isOnTheFly, typeElement, errorMessage1, resultClass, new SetResultTypeFix(select, targetClass.get()));
            }else {
                return createDescriptor(manager, isOnTheFly, typeElement, errorMessage2, resultClass, null);
            }
        }
        // Return class unresolved while the result class is known: reported in both branches,
        // never with a fix. Other cases fall through to the empty result, including a return class
        // whose qualified name is null.
        if (!targetClass.isPresent() && resultClass != null) {
            // return type is not resolved while the result class is known.
            if (usingResultType){
                return createDescriptor(manager, isOnTheFly, typeElement, errorMessage1, resultClass, null);
            }else{
                return createDescriptor(manager, isOnTheFly, typeElement, errorMessage2, resultClass, null);
            }
        }
        // nothing to compare, then do not report.
        return Optional.empty();
    }

    private Optional<ProblemDescriptor> createDescriptor(InspectionManager manager,boolean isOnTheFly, PsiTypeElement psiType, String errorMsg, PsiClass resultClass, SetResultTypeFix fix) {

        // The messages[7] placeholder becomes the result class's qualified name, or messages[0]
        // when there is no class or no name.
        if (resultClass == null || resultClass.getQualifiedName() == null){
            errorMsg = errorMsg.replace(messages[7], messages[0]);
        }else{
            errorMsg = errorMsg.replace(messages[7], resultClass.getQualifiedName());
        }

        // Severity is always GENERIC_ERROR; fix is null on every path except the mismatch on a
        // select that uses a result type.
        return Optional.of(manager.createProblemDescriptor(psiType,
                errorMsg, fix, ProblemHighlightType.GENERIC_ERROR, isOnTheFly));
    }

    @Nls
    @NotNull
    @Override
    public String getGroupDisplayName() {
        return messages[14];
    }

    @Nls
    @NotNull
    @Override
    public String getDisplayName() {
        return messages[12];
    }

    /**
     * Indexed in decode order; written once by the static block and only read afterwards.
     */
    private static final String[] messages;

    // decodes the message table from its chunked, xor-encoded form.
    static {
        String[] decoded = new String[15];
        int count = decodeChunks(decoded, 0, "", 4, 56);
        // Continues from the index the first call returned, so together the two sources must fit
        // the 15 slots.
        decodeChunks(decoded, count, "", 14, 55);
        messages = decoded;
    }

    // each chunk after the first is preceded by a char holding its length.
    private static int decodeChunks(String[] target, int count, String source, int chunkLength, int key) {
        // Starts at -1 so the pre-increment reaches 0 for the first chunk, which has no length
        // prefix. After each chunk, position rests on the next length char, and the increment
        // steps past it.
        int position = -1;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask repeats every 7 chars within a chunk; for example, index 8 gives 8 % 7
                // = 1, so mask 27. Each char is XORed with key ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            // Interning lets equal entries share one String instance.
            target[count++] = new String(chars).intern();
            position += chunkLength;
            // Stops once no length char remains; the returned count is the next free slot in
            // target.
            if (position >= source.length()) {
                return count;
            }
            // The char's numeric value is the length of the following chunk.
            chunkLength = source.charAt(position);
        }
    }
}
