package com.lorveno.codegenerator.view;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.lorveno.codegenerator.ai.MethodCallBuilder;
import com.lorveno.codegenerator.freemarker.TemplateRenderer;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.tools.ToolProvider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * The test-case intention: where it is offered, that the licence check comes first, and the templates it
 * renders: the MyBatis configuration it writes to the test
 * resources must open a working session, and the setup and test methods follow the chosen JUnit.
 */
class GenerateMybatisTestCaseIntentionTest {

    @Test
    void offeredOnMapperMethodsAndStoppedByTheLicenceCheck(@TempDir Path projectDir) throws Exception {
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        Files.writeString(pkg.resolve("UserMapper.java"),
                "package com.example;\npublic interface UserMapper {\n  Object selectById(long id);\n  void refresh();\n}\n");
        StandInHost host = StandInHost.start(projectDir);
        try {
            GenerateMybatisTestCaseIntention intention = host.getInstances().stream()
                    .filter(GenerateMybatisTestCaseIntention.class::isInstance)
                    .map(GenerateMybatisTestCaseIntention.class::cast).findFirst().orElseThrow();
            PsiJavaFile file = javaFile(host, pkg.resolve("UserMapper.java"));
            PsiMethod[] methods = file.getClasses()[0].getMethods();
            Editor editor = (Editor) Proxy.newProxyInstance(Editor.class.getClassLoader(), new Class<?>[]{Editor.class}, (p, m, a) -> null);

            assertTrue(intention.isAvailable(host.getProject(), editor, methods[0].getNameIdentifier()));
            assertFalse(intention.isAvailable(host.getProject(), editor, methods[1].getNameIdentifier()));
            // nor on the header of a mapper that is no MyBatis-Plus / MyBatis-Flex one
            assertFalse(intention.isAvailable(host.getProject(), editor, file.getClasses()[0].getNameIdentifier()));
            // the licence check comes first: without a licence no test class is written
            try {
                intention.invoke(host.getProject(), editor, methods[0].getNameIdentifier());
            } catch (Throwable licenceCheckFailsAtClassLoad) {
                // its strings are hidden (README, 002)
            }
            assertFalse(Files.exists(projectDir.resolve("src/test/java/com/example/UserMapperTest.java")));
        } finally {
            host.close();
        }
    }

    private static PsiJavaFile javaFile(StandInHost host, Path path) {
        return (PsiJavaFile) PsiManager.getInstance(host.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(path.toFile()));
    }

    @Test
    void theWrittenConfigurationConnectsAndLoadsTheMapperXml() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("jdbcDriver", "org.mariadb.jdbc.Driver");
        params.put("url", "jdbc:mariadb://127.0.0.1:3306/mybatis_test?useSsl=false&allowPublicKeyRetrieval=true");
        params.put("userName", "mybatis");
        params.put("password", "mybatis");
        params.put("xmlFolders", List.of("testcase/SampleMapper.xml"));
        params.put("useAnnotation", false);
        params.put("mapperClasses", List.of());
        params.put("typeAliasPackages", Set.of());
        params.put("userMybatisFlex", false);
        params.put("testAdditionalConfig", "");
        // The intention escapes ampersands of the rendered text before writing it.
        String config = TemplateRenderer.render("genTestCase/mybatisConfig.ftl", params).replace("&", "&amp;");

        SqlSessionFactory factory = new SqlSessionFactoryBuilder()
                .build(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)));
        try (SqlSession session = factory.openSession(true)) {
            Integer answer = session.selectOne("testcase.SampleMapper.selectAnswer");
            assertEquals(42, answer);
        }
    }

    @Test
    void theSetUpAndTestMethodsFollowTheJUnitVersionAndTheMapperLibrary() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("configurationFolderName", "mybatisTestConfiguration/UserMapperTestConfiguration.xml");
        params.put("testClassName", "UserMapperTest");
        params.put("mapperClassFullName", "com.demo.UserMapper");
        params.put("useMybatisPlus3", true);
        params.put("useMybatisFlex", false);
        params.put("xmlFolders", List.of());
        String junit4 = TemplateRenderer.render("genTestCase/setUpMethod.ftl", params);
        assertTrue(junit4.startsWith("@org.junit.BeforeClass"));
        assertTrue(junit4.contains("new com.baomidou.mybatisplus.core.MybatisSqlSessionFactoryBuilder()"));
        assertTrue(junit4.contains("getResourceAsStream(\"mybatisTestConfiguration/UserMapperTestConfiguration.xml\")"));

        params.put("useMybatisPlus3", false);
        params.put("useMybatisFlex", true);
        params.put("url", "jdbc:mariadb://127.0.0.1:3306/mybatis_test");
        String junit5 = TemplateRenderer.render("genTestCase/setUpMethod_Junit5.ftl", params);
        assertTrue(junit5.startsWith("@org.junit.jupiter.api.BeforeAll"));
        assertTrue(junit5.contains("com.mybatisflex.core.MybatisFlexBootstrap"));
        assertFalse(junit5.contains("getResourceAsStream"));

        Map<String, Object> method = Map.of("methodNameFirstUpper", "SelectByPrimaryKey",
                "methodName", "selectByPrimaryKey", "methodInvocation", "mapper.selectByPrimaryKey(0L);");
        String test5 = TemplateRenderer.render("genTestCase/testClass_JUnit5.ftl", method);
        assertTrue(test5.startsWith("@org.junit.jupiter.api.Test\npublic void testSelectByPrimaryKey()"));
        assertTrue(test5.contains("mapper.selectByPrimaryKey(0L);"));
    }

    @Test
    void theTestMethodsCallOfTheMapperMethodCompilesForEveryParameterType(@TempDir Path dir) throws Exception {
        String mapper = "interface M {\n  void find(int a, long b, double c, float d, boolean e, short f, byte g, char h, Integer i, Long j,"
                + " Double k, Float l, Boolean m, Short n, Byte o, Character p, String q);\n}\n";
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        String call;
        try {
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("M.java", JavaLanguage.INSTANCE, mapper, true, false);
            call = MethodCallBuilder.INSTANCE.buildCallStatement(file.getClasses()[0].getMethods()[0], "mapper");
        } finally {
            host.close();
        }
        Files.writeString(dir.resolve("M.java"), mapper + "class T {\n  void t(M mapper) {\n    " + call + "\n  }\n}\n");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), dir.resolve("M.java").toString()), call);
    }
}
