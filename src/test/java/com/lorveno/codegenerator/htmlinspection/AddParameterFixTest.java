package com.lorveno.codegenerator.htmlinspection;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.lang.java.JavaLanguage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The quick fix the parameter inspections offer for an unresolved {@code #{name}}: the mapper method gets the parameter. */
class AddParameterFixTest {
    @Test
    void addsTheNamedParameterToTheMapperMethod(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        try {
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.java",
                    JavaLanguage.INSTANCE, "package com.example;\npublic interface UserMapper {\n  Object findByName(String name);\n}\n");
            PsiMethod method = file.getClasses()[0].getMethods()[0];
            // The fix takes the method and the name of the unresolved parameter.
            AddParameterFix fix = new AddParameterFix(method, "age");
            assertEquals("Add parameter 'age' to method findByName", fix.getName());
            // applyFix edits PSI, so it runs in a write action; this fix does not use the
            // descriptor.
            ApplicationManager.getApplication().runWriteAction(() -> fix.applyFix(host.getProject(), null));
            // (the core environment has no code style manager to put a space after the comma)
            assertEquals("(String name,@org.apache.ibatis.annotations.Param(\"age\") Object age)", method.getParameterList().getText());
        } finally {
            host.close();
        }
    }
}
