package com.lorveno.codegenerator.view;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A @Param literal of a mapper method parameter refers to that parameter; other annotations' literals get nothing. */
class MybatisReferenceContributorTest {
    @TempDir
    Path projectDir;

    @Test
    void paramLiteralRefersToItsParameter() {
        StandInHost host = StandInHost.start(projectDir);
        try {
            MybatisReferenceContributor contributor = host.getInstances().stream()
                    .filter(MybatisReferenceContributor.class::isInstance)
                    .map(MybatisReferenceContributor.class::cast).findFirst().orElseThrow();
            ElementPattern<?>[] pattern = new ElementPattern<?>[1];
            PsiReferenceProvider[] provider = new PsiReferenceProvider[1];
            contributor.registerReferenceProviders(new PsiReferenceRegistrar() {
                @Override
                public <T extends PsiElement> void registerReferenceProvider(ElementPattern<T> p, PsiReferenceProvider r, double priority) {
                    pattern[0] = p;
                    provider[0] = r;
                }
            });
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.java",
                    JavaLanguage.INSTANCE, "package com.example;\ninterface UserMapper {\n"
                            + "  Object find(@org.apache.ibatis.annotations.Param(value = \"id\") long id,"
                            + " @org.apache.ibatis.annotations.Param(\"name\") String name, @Deprecated(since = \"1\") int age);\n}\n");
            PsiParameter[] parameters = file.getClasses()[0].getMethods()[0].getParameterList().getParameters();
            for (int i = 0; i < 2; i++) {
                PsiLiteralExpression literal = literalOf(parameters[i]);
                assertTrue(pattern[0].accepts(literal));
                PsiReference[] references = provider[0].getReferencesByElement(literal, new ProcessingContext());
                assertEquals(1, references.length);
                assertSame(parameters[i], references[0].resolve());
            }
            assertFalse(pattern[0].accepts(literalOf(parameters[2])));
        } finally {
            host.close();
        }
    }

    private static PsiLiteralExpression literalOf(PsiParameter parameter) {
        PsiAnnotation annotation = parameter.getModifierList().getAnnotations()[0];
        return (PsiLiteralExpression) annotation.getParameterList().getAttributes()[0].getValue();
    }
}
