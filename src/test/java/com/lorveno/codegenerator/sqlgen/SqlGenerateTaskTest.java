package com.lorveno.codegenerator.sqlgen;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.search.GlobalSearchScope;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.generate.ClassLocator;
import com.lorveno.codegenerator.generate.KotlinFileClassFinder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jetbrains.kotlin.idea.KotlinFileType;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.parsing.KotlinParserDefinition;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Generate mybatis sql": a method name typed in a Kotlin mapper interface is replaced by the method built for it from its entity. */
class SqlGenerateTaskTest {

    private static void write(Path src, String path, String text) throws Exception {
        Path file = src.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Test
    void typedNameBecomesTheMapperMethod(@TempDir Path dir) throws Exception {
        Path src = dir.resolve("src/main/java");
        write(src, "com/baomidou/mybatisplus/core/mapper/BaseMapper.java",
                "package com.baomidou.mybatisplus.core.mapper;\npublic interface BaseMapper<T> {\n}\n");
        write(src, "com/example/User.java", "package com.example;\npublic class User {\n    private Long id;\n"
                + "    private String userName;\n    private int age;\n    private java.util.Date createTime;\n}\n");
        write(src, "com/example/UserMapper.java", "package com.example;\nimport com.baomidou.mybatisplus.core.mapper.BaseMapper;\n"
                + "public interface UserMapper extends BaseMapper<User> {\n}\n");
        write(dir.resolve("src/main/resources"), "com/example/UserMapper.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<mapper namespace=\"com.example.UserMapper\">\n</mapper>\n");
        StandInHost host = StandInHost.start(dir);
        KotlinParserDefinition kotlin = new KotlinParserDefinition();
        LanguageParserDefinitions.INSTANCE.addExplicitExtension(KotlinLanguage.INSTANCE, kotlin);
        try {
            // the project's database (its default "UNSET" defers to the application profile, 004 SettingsProvider, which hides its strings)
            ProjectDatasourceService.getProfile(host.getProject()).setDatabase("MySql");
            PsiClass mapper = JavaPsiFacade.getInstance(host.getProject()).findClass("com.example.UserMapper", GlobalSearchScope.allScope(host.getProject()));
            PsiFileFactory factory = PsiFileFactory.getInstance(host.getProject());
            PsiFile kt = factory.createFileFromText("UserMapper.kt", KotlinFileType.INSTANCE, "package com.example\ninterface UserMapper {\n    countByAge\n}\n", 0, true);
            String[] lines = generate(kt, "countByAge", mapper).split("\n");
            assertEquals("import org.apache.ibatis.annotations.Param", lines[1]);
            assertEquals("    fun countByAge(@Param(\"age\") age: Int): Int", lines[3]);
            // Date is imported; Param, imported already, Kotlin's own List and User, of the file's package, are not
            PsiFile dated = factory.createFileFromText("UserMapper.kt", KotlinFileType.INSTANCE, "package com.example\n\n"
                    + "import org.apache.ibatis.annotations.Param\n\ninterface UserMapper {\n    findByCreateTime\n}\n", 0, true);
            assertEquals("package com.example\n\nimport org.apache.ibatis.annotations.Param\nimport java.util.Date\n\ninterface UserMapper {\n"
                    + "    fun findByCreateTime(@Param(\"createTime\") createTime: Date): List<User>\n}\n", generate(dated, "findByCreateTime", mapper));
            assertTrue(host.openEditor(Path.of("src/main/resources/com/example/UserMapper.xml"), null).getDocument().getText().contains("<select id=\"countByAge\""));
        } finally {
            LanguageParserDefinitions.INSTANCE.removeExplicitExtension(KotlinLanguage.INSTANCE, kotlin);
            host.close();
        }
    }

    /** As MybatisSqlIntention runs it on a Kotlin mapper, the typed name's declaration written once the current event is over. */
    private static String generate(PsiFile file, String name, PsiClass mapper) throws Exception {
        Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        PsiElement typed = file.findElementAt(file.getText().indexOf(name));
        // the class the intention's KotlinFileClassFinder finds is the Kotlin interface's light class; the stand-in host
        // has no Kotlin light classes (KtFile.getClasses() is empty), so the Java one stands for it
        new SqlGenerateTask(List.of(name), file.getProject(), typed.getTextRange(), typed, new ClassLocator() {
            public boolean isAvailable() {
                return new KotlinFileClassFinder().isAvailable();
            }

            public PsiClass findClass(PsiElement element) {
                return mapper;
            }
        }).execute();
        SwingUtilities.invokeAndWait(() -> { });
        return document.getText();
    }
}
