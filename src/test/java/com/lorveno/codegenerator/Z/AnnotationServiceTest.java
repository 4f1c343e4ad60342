package com.lorveno.codegenerator.Z;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The project services that add {@code @Param} and imports: what they leave alone. (Adding an import needs the IDE's
 * code style manager, which the core environment lacks, so a path that would add one fails here.)
 */
class AnnotationServiceTest {

    @Test
    void nothingIsAddedTwiceNorImportedFromTheSamePackageOrFromNowhere() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            String text = "package com.example.mapper;\nimport java.util.List;\n"
                    + "interface M {\n  List<User> find(@org.apache.ibatis.annotations.Param(\"id\") long id);\n}\n";
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("M.java", JavaLanguage.INSTANCE, text, true, false);
            ImportHelper imports = ImportHelper.Companion.getInstance(host.getProject());
            // Each call must add nothing: List is already imported, UserMapper shares the file's
            // package, and com.nowhere.Missing resolves to no class. An import that was really
            // added would fail here.
            imports.addImport(file, "java.util.List");
            imports.addImport(file, "com.example.mapper.UserMapper");
            imports.addImport(file, "com.nowhere.Missing");

            PsiMethod find = file.getClasses()[0].getMethods()[0];
            // The only parameter already has a fully qualified @Param, so nothing may be added.
            AnnotationService.getInstance(host.getProject()).annotateParameters(find);

            // Comparing the whole text shows that no call changed the file.
            assertEquals(text, file.getText());
        } finally {
            host.close();
        }
    }
}
