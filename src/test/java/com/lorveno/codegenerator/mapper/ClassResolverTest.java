package com.lorveno.codegenerator.mapper;

import com.lorveno.codegenerator.dialect.DialectProvider;
import com.lorveno.codegenerator.methodinfo.MethodSaveInfo;
import com.lorveno.codegenerator.view.AddMybatisParamAnnotationIntention;
import com.intellij.codeInsight.ExternalAnnotationsManager;
import com.intellij.codeInsight.InferredAnnotationsManager;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.mock.MockProject;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.JavaModuleSystem;
import org.jetbrains.kotlin.cli.jvm.compiler.MockExternalAnnotationsManager;
import org.jetbrains.kotlin.cli.jvm.compiler.MockInferredAnnotationsManager;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mapper-method rules behind "Convert mybatis param to object" and "Add Mybatis Param Annotation", on real Java PSI. */
class ClassResolverTest {
    private static StandInHost host;
    private static PsiClass mapper;

    @BeforeAll
    static void parse() {
        host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        // what the IDE provides and the stand-in host does not yet: the extension points plugin.xml
        // declares, Java's module system point, the (empty) external and inferred annotations
        register(DialectProvider.EXTENSION_POINT, DialectProvider.class);
        register(JavaModuleSystem.EP_NAME, JavaModuleSystem.class);
        MockProject project = (MockProject) host.getProject();
        if (project.getService(ExternalAnnotationsManager.class) == null) {
            project.registerService(ExternalAnnotationsManager.class, new MockExternalAnnotationsManager());
            project.registerService(InferredAnnotationsManager.class, new MockInferredAnnotationsManager());
        }
        PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.java", JavaLanguage.INSTANCE,
                "import java.util.List;\nimport org.apache.ibatis.annotations.Param;\n"
                        + "class User { long id; int age; static int COUNT; transient int cache; }\n"
                        + "interface UserMapper {\n"
                        + "  List<User> find(@org.apache.ibatis.annotations.Param(\"minId\") long min, int status);\n"
                        + "  User byId(long id);\n"
                        + "  List<User> byUser(User u);\n"
                        + "  List<User> byIds(long[] ids);\n"
                        + "  int[] byCodes(@Param(\"codes\") int[] codes);\n"
                        + "  int insertUser(User u);\n"
                        + "  int saveAll(User u, boolean selective);\n"
                        + "}\n");
        mapper = file.getClasses()[1];
    }

    private static <T> void register(ExtensionPointName<T> ep, Class<T> type) {
        if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(ep.getName())) {
            CoreApplicationEnvironment.registerApplicationExtensionPoint(ep, type);
        }
    }

    @AfterAll
    static void close() {
        host.close();
    }

    private static PsiMethod method(String name) {
        return mapper.findMethodsByName(name, false)[0];
    }

    @Test
    void paramNamesOfSimpleAnnotatedSoleAndObjectParameters() {
        // an unannotated simple parameter beside others gives no name; a sole one gives its own
        assertEquals(List.of("minId"), ClassResolver.INSTANCE.getParamNameList(method("find")));
        assertEquals(List.of("id"), ClassResolver.INSTANCE.getParamNameList(method("byId")));
        // an unannotated object exposes its column fields bare (static and transient ones left out)
        assertEquals(List.of("id", "age"), ClassResolver.INSTANCE.getParamNameList(method("byUser")));
    }

    @Test
    void arrayParametersGetTheirParamNameOrMybatisImplicitName() {
        // (no JDK in the stand-in host, so java.util.List does not resolve: arrays only)
        assertEquals(List.of("array"), ClassResolver.INSTANCE.getParamNames(method("byIds")));
        // the name is read from the parameter's text, so only the short form @Param("…") counts
        assertEquals(List.of("codes"), ClassResolver.INSTANCE.getParamNames(method("byCodes")));
        assertEquals(List.of(), ClassResolver.INSTANCE.getParamNames(method("byId")));
    }

    @Test
    void saveMethodWithOneEntityParameterNamesTheEntity() {
        MethodSaveInfo info = ClassResolver.INSTANCE.findSaveMethod(mapper);
        assertEquals("insertUser", info.getMethod().getName());
        assertEquals("User", info.getEntityClass().getName());
        assertEquals("user", ClassResolver.INSTANCE.getTableName(info.getEntityClass()));
        // an entity has no save method of its own
        assertNull(ClassResolver.INSTANCE.findSaveMethod(info.getEntityClass()));
    }

    @Test
    void paramAnnotationIntentionIsOfferedInJavaInterfaceMethodsWithParameters() {
        AddMybatisParamAnnotationIntention intention = new AddMybatisParamAnnotationIntention();
        assertTrue(intention.isAvailable(host.getProject(), null, method("byId").getParameterList().getParameters()[0]));
        assertFalse(intention.isAvailable(host.getProject(), null, mapper.getContainingFile().getFirstChild()));
    }

    @Test
    void nameFormsOfColumnsAndAccessors() {
        assertEquals("user_info", ColumnListBuilder.toUnderscore("UserInfo"));
        assertEquals("userName", ColumnListBuilder.toFieldName("user_name"));
        assertEquals("userMapper", ColumnListBuilder.toFieldName("UserMapper"));
        assertTrue(NameConverter.isGetterName("isActive"));
        assertFalse(NameConverter.isGetterName("getter"));
        assertEquals("active", NameConverter.toPropertyName("isActive"));
    }
}
