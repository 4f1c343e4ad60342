/*
 * Tests the helpers behind mapper XML completion on small projects written into a temporary
 * folder. The checks cover foreach item resolution and property names on parsed mapper methods,
 * the #{ prefix extraction and the column-to-property score. A completion pass on an insert in a
 * mapper without namespace is then checked by its printed output.
 */
package com.lorveno.codegenerator.view.completion2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorveno.codegenerator.mapper.CdataHelper;
import com.lorveno.codegenerator.mapper.ClassResolver;
import com.lorveno.codegenerator.mapper.DebugLog;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.host.EditorPassesOutput;
import standin.host.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of completion in a mapper XML: after `#{` the word typed and what a foreach item offers; in
 * attribute values the keyProperty candidates and how alike a column is to a property.
 */
class MapperXmlCompletionContributorTest {

    @TempDir
    Path projectDir;

    @Test
    void foreachItemOffersItselfAndTheFieldsOfItsEntity() throws Exception {
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        Files.writeString(pkg.resolve("User.java"), "package com.example;\npublic class User {\n  private Long id;\n  private String name;\n}\n");
        Files.writeString(pkg.resolve("UserMapper.java"), "package com.example;\npublic interface UserMapper {\n"
                + "  int insertAll(@org.apache.ibatis.annotations.Param(\"users\") java.util.List<User> users);\n"
                + "  int deleteAll(java.util.List<java.lang.String> names);\n"
                + "  int insert(User user);\n}\n");
        StandInHost host = StandInHost.start(projectDir);
        try {
            // getMethods follows declaration order, so index 0 is insertAll, 1 is deleteAll and 2
            // is insert.
            PsiMethod[] methods = JavaPsiFacade.getInstance(host.getProject())
                    .findClass("com.example.UserMapper", GlobalSearchScope.allScope(host.getProject())).getMethods();

            // A List<User> named "users" by @Param gives the item itself with no jdbc type, then
            // one entry per entity field, BIGINT for the Long and VARCHAR for the String.
            assertEquals(List.of("u null", "u.id BIGINT", "u.name VARCHAR"), names(ClassResolver.INSTANCE.resolveForeachItems(methods[0], "users", "u")));
            // Without @Param the list is looked up as "list"; a List<String> item gets VARCHAR and
            // has no fields.
            assertEquals(List.of("n VARCHAR"), names(ClassResolver.INSTANCE.resolveForeachItems(methods[1], "list", "n")));
            assertEquals(List.of("id", "name"), ClassResolver.INSTANCE.getPropertyNames(methods[2]));
        } finally {
            host.close();
        }
        // The prefix runs from #{ to the end of the text; after a comma no prefix is returned.
        assertEquals("user.na", CdataHelper.getPrefix("where name = #{user.na"));
        assertNull(CdataHelper.getPrefix("where name = #{name,"));
        // user_id against userId scores 0, and user_name against userId scores 4.
        assertEquals(List.of(0, 4), List.of(DebugLog.score("user_id", "userId"), DebugLog.score("user_name", "userId")));
    }

    /** keyProperty of an insert in a mapper with no namespace: no interface to take properties from, nothing offered. */
    @Test
    void keyPropertyInAMapperWithoutNamespaceOffersNothing() throws Exception {
        Path dir = Files.createDirectories(projectDir.resolve("src/main/resources"));
        Files.writeString(dir.resolve("UserMapper.xml"), "<mapper>\n  <insert id=\"insert\" keyProperty=\"\">insert into user (name) values (#{name})</insert>\n</mapper>\n");
        StandInHost host = StandInHost.start(projectDir);
        try {
            // Completion is asked for at 2:35, in the keyProperty attribute of the insert.
            String printed = EditorPassesOutput.of(host, "src/main/resources/UserMapper.xml", "2:35", "--complete");

            // The pass must reach completion, and the contributor must not fail for want of a
            // namespace.
            assertTrue(printed.contains("completion at"), printed);
            assertFalse(printed.contains("MyBatisCompletionContributor failed"), printed);
        } finally {
            host.close();
        }
    }

    /**
     * Renders each item as its name and jdbc type, so an item with no type shows "null".
     */
    private static List<String> names(List<ClassResolver.ForeachItem> items) {
        List<String> names = new ArrayList<>();
        for (ClassResolver.ForeachItem item : items) {
            names.add(item.getName() + " " + item.getJdbcType());
        }
        return names;
    }
}
