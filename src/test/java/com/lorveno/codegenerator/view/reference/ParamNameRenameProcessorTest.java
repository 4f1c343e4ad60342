/*
 * Tests the rename processor that keeps a @Param value in step with its parameter name. The
 * processor is taken from the host's registered instances. The test builds an in-memory mapper
 * with three parameters: one with a literal @Param, one with a constant @Param and one with no
 * annotation. It renames each to userId and checks each parameter's annotations.
 */
package com.lorveno.codegenerator.view.reference;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.usageView.UsageInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Renaming a mapper method parameter keeps its @Param name in step. */
class ParamNameRenameProcessorTest {
    @TempDir
    Path projectDir;

    @Test
    void renamesTheLiteralParamValueOnly() {
        StandInHost host = StandInHost.start(projectDir);
        try {
            // The processor is looked up among the host's instances rather than constructed, so
            // orElseThrow fails the test if it is not registered.
            ParamNameRenameProcessor processor = host.getInstances().stream()
                    .filter(ParamNameRenameProcessor.class::isInstance)
                    .map(ParamNameRenameProcessor.class::cast).findFirst().orElseThrow();
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.java",
                    JavaLanguage.INSTANCE, "package com.example;\ninterface UserMapper {\n  String NAME = \"name\";\n"
                            + "  Object find(@org.apache.ibatis.annotations.Param(\"id\") long id, @org.apache.ibatis.annotations.Param(NAME) String name, int age);\n}\n");
            PsiMethod method = file.getClasses()[0].getMethods()[0];
            PsiParameter[] parameters = method.getParameterList().getParameters();
            // A parameter is accepted and its method is not.
            assertTrue(processor.canProcessElement(parameters[0]));
            assertFalse(processor.canProcessElement(method));

            for (PsiParameter parameter : parameters) {
                // Each parameter is renamed with no usages and a null listener, so only the effect
                // on its annotations is checked.
                processor.renameElement(parameter, "userId", new UsageInfo[0], null);
            }
            // The literal "id" is rewritten to "userId".
            assertEquals("@org.apache.ibatis.annotations.Param(\"userId\")", parameters[0].getModifierList().getAnnotations()[0].getText());
            // a constant keeps its reference; a parameter without @Param gets none
            assertEquals("@org.apache.ibatis.annotations.Param(NAME)", parameters[1].getModifierList().getAnnotations()[0].getText());
            assertEquals(0, parameters[2].getModifierList().getAnnotations().length);
        } finally {
            host.close();
        }
    }
}
