/*
 * Writes a MyBatis @Select declaration into a temporary project once, starts one host for the
 * whole class, and parses a UserMapper interface from text. Every test reads methods from that
 * shared interface and checks ClassResolver's parameter naming, the save-method and table-name
 * lookup, and when several intentions are offered. The last test checks the name conversions of
 * ColumnListBuilder and NameConverter. The host is closed once after all tests.
 */
package com.lorveno.codegenerator.mapper;

import com.lorveno.codegenerator.methodinfo.MethodSaveInfo;
import com.lorveno.codegenerator.view.AddMybatisParamAnnotationIntention;
import com.lorveno.codegenerator.view.intention.DelegateMapperIntention;
import com.lorveno.codegenerator.view.intention.GeneratePageQueryAction;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mapper-method rules behind "Convert mybatis param to object" and "Add Mybatis Param Annotation", on real Java PSI. */
class ClassResolverTest {
    private static StandInHost host;
    private static PsiClass mapper;

    @TempDir
    static Path projectDir;

    @BeforeAll
    static void parse() throws Exception {
        // the project declares MyBatis's @Select, as its library would
        Path annotations = Files.createDirectories(projectDir.resolve("src/main/java/org/apache/ibatis/annotations"));
        // Written before the host starts, so the project has an
        // org.apache.ibatis.annotations.Select to resolve the mapper's statement annotations
        // against.
        Files.writeString(annotations.resolve("Select.java"), "package org.apache.ibatis.annotations;\npublic @interface Select { String[] value(); }\n");
        host = StandInHost.start(projectDir);
        // The mapper is created from text in memory, not written into the project directory.
        PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.java", JavaLanguage.INSTANCE,
                "import java.util.List;\nimport org.apache.ibatis.annotations.Param;\n"
                        + "class User { long id; int age; static int COUNT; transient int cache; }\n"
                        + "interface UserMapper {\n"
                        + "  List<User> find(@org.apache.ibatis.annotations.Param(\"minId\") long min, int status);\n"
                        + "  User byId(long id);\n"
                        + "  List<User> byUser(User u);\n"
                        + "  List<User> byIds(long[] ids);\n"
                        + "  List<User> byIdList(List<Long> ids);\n"
                        + "  int[] byCodes(@Param(\"codes\") int[] codes);\n"
                        + "  int insertUser(User u);\n"
                        + "  int saveAll(User u, boolean selective);\n"
                        + "  @org.apache.ibatis.annotations.Select(\"select * from user\") java.util.List<User> page(int p);\n"
                        + "  default int local() { return 0; }\n"
                        + "  @org.apache.ibatis.annotations.Select(\"select * from user where id = 1\") User one();\n"
                        + "}\n");
        // Index 1, because User is declared before UserMapper in the text.
        mapper = file.getClasses()[1];
    }

    @AfterAll
    static void close() {
        host.close();
    }

    private static PsiMethod method(String name) {
        // Takes the first method with that name, searching only this interface and not its
        // supertypes.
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
    void arrayAndListParametersGetTheirParamNameOrMybatisImplicitName() {
        // An unannotated long[] takes MyBatis's implicit name "array", and a List<Long> takes
        // "list".
        assertEquals(List.of("array"), ClassResolver.INSTANCE.getParamNames(method("byIds")));
        assertEquals(List.of("list"), ClassResolver.INSTANCE.getParamNames(method("byIdList")));
        // the name is read from the parameter's text, so only the short form @Param("…") counts
        assertEquals(List.of("codes"), ClassResolver.INSTANCE.getParamNames(method("byCodes")));
        // A simple long gives an empty list here, whereas getParamNameList gave ["id"] for the
        // same method.
        assertEquals(List.of(), ClassResolver.INSTANCE.getParamNames(method("byId")));
    }

    @Test
    void saveMethodWithOneEntityParameterNamesTheEntity() {
        // insertUser, with its one User parameter, is chosen; saveAll also takes a User but has a
        // second parameter.
        MethodSaveInfo info = ClassResolver.INSTANCE.findSaveMethod(mapper);
        assertEquals("insertUser", info.getMethod().getName());
        assertEquals("User", info.getEntityClass().getName());
        // The entity User gives the table name "user".
        assertEquals("user", ClassResolver.INSTANCE.getTableName(info.getEntityClass()));
        // an entity has no save method of its own
        assertNull(ClassResolver.INSTANCE.findSaveMethod(info.getEntityClass()));
    }

    @Test
    void paramAnnotationIntentionIsOfferedInJavaInterfaceMethodsWithParameters() {
        AddMybatisParamAnnotationIntention intention = new AddMybatisParamAnnotationIntention();
        // The first parameter of byId lies inside an interface method that has parameters, so the
        // intention is offered.
        assertTrue(intention.isAvailable(host.getProject(), null, method("byId").getParameterList().getParameters()[0]));
        // The file's first child lies outside any method, so the intention is not offered.
        assertFalse(intention.isAvailable(host.getProject(), null, mapper.getContainingFile().getFirstChild()));
    }

    @Test
    void pageQueryAndDelegateAreOfferedOnStatementMethodsOnly() {
        // (the delegate intention takes an editor that it does not use)
        Editor editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(host.getProject()).getDocument(mapper.getContainingFile()), host.getProject());
        // a statement annotation makes a mapper method without looking for its XML
        assertTrue(new DelegateMapperIntention().isAvailable(host.getProject(), editor, method("page").getNameIdentifier()));
        assertTrue(new GeneratePageQueryAction().isAvailable(host.getProject(), null, method("page").getNameIdentifier()));
        // a default method carries its own body
        assertFalse(new DelegateMapperIntention().isAvailable(host.getProject(), editor, method("local").getNameIdentifier()));
        // not a List/Set result
        assertFalse(new GeneratePageQueryAction().isAvailable(host.getProject(), null, method("one").getNameIdentifier()));
    }

    @Test
    void nameFormsOfColumnsAndAccessors() {
        // "UserInfo" gives "user_info", while toFieldName turns "user_name" into "userName" and
        // lowers the first letter of "UserMapper".
        assertEquals("user_info", ColumnListBuilder.toUnderscore("UserInfo"));
        assertEquals("userName", ColumnListBuilder.toFieldName("user_name"));
        assertEquals("userMapper", ColumnListBuilder.toFieldName("UserMapper"));
        assertTrue(NameConverter.isGetterName("isActive"));
        // "getter" is rejected, while "isActive" is a getter name whose property is "active".
        assertFalse(NameConverter.isGetterName("getter"));
        assertEquals("active", NameConverter.toPropertyName("isActive"));
    }
}
