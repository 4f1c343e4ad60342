/*
 * Checks how MapperXmlLocator turns plain SQL into MyBatis SQL: literals become #{} parameters
 * named after their column in lower camel case, and comparison operators are escaped for XML. It
 * also checks how $var defaults and a mapper's table are read from XML PSI. Only the PSI case
 * needs a started host, which is closed in finally.
 */
package com.lorveno.codegenerator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

class MapperXmlLocatorTest {

    @Test
    void literalsInConditionsBecomeParametersAndComparisonsAreEscaped() {
        // Each literal is named after the column it is compared with, with any table prefix
        // dropped, so t.dept_id gives deptId, while >= and <> become &gt;= and &lt;&gt;.
        String sql = "select * from t_user where user_name = 'tom' and age >= 18 and t.dept_id <> 3";

        assertEquals("select * from t_user where user_name = #{userName} and age &gt;= #{age} and t.dept_id &lt;&gt; #{deptId}",
            MapperXmlLocator.INSTANCE.convertSqlToMybatis(sql));
    }

    @Test
    void insertedValuesBecomeParametersOfTheirColumns() {
        // The doubled quote and the comma inside 'o''neil, jr' must not split the value, or the
        // two values would no longer pair with the two columns.
        String sql = "insert into t_user (user_name, age) values ('o''neil, jr', 42)";

        assertEquals("insert into t_user (user_name, age) values (#{userName}, #{age})",
            MapperXmlLocator.INSTANCE.convertSqlToMybatis(sql));
    }

    @Test
    void anInsertWhoseValuesDoNotMatchItsColumnsIsLeftAsItIs() {
        // One value for two columns cannot be paired, so the statement comes back unchanged.
        String sql = "insert into t_user (user_name, age) values ('tom')";

        assertEquals(sql, MapperXmlLocator.INSTANCE.convertSqlToMybatis(sql));
    }

    /** A statement's <!--$var--> comments give the defaults of its parameters; a mapper's table is the first its statements name. */
    @Test
    void varCommentsAndTheTableOfAMapperAreReadFromItsTags() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            // Both $var comments count, the one before the SQL and the one after #{age}. The key
            // keeps its dot, the value keeps its quotes, the spaces around = are trimmed, and the
            // <!--$sql--> comment adds nothing.
            XmlTag statement = XmlElementFactory.getInstance(host.getProject()).createTagFromText("<select id=\"find\"><!--$var user.name = 'tom' -->\n"
                + "select * from t_user where name = ${user.name} <!--$sql--> and age = #{age}<!--$var age=18--></select>");
            assertEquals(Map.of("user.name", "'tom'", "age", "18"), MapperXmlLocator.INSTANCE.extractDefaults(statement));

            XmlFile mapper = (XmlFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.xml", XmlFileType.INSTANCE,
                "<mapper><sql id=\"cols\">id, name from t_other</sql><select id=\"find\">select <include refid=\"cols\"/> from `t_user` "
                    + "where id = #{id}</select><insert id=\"log\">insert into t_log (msg) values (#{msg})</insert></mapper>");
            // The select's `t_user` is returned without backticks: t_other sits in a sql fragment
            // and t_log in a later statement, so neither is chosen.
            assertEquals("t_user", MapperXmlLocator.INSTANCE.tableNameFromFiles(List.of(mapper)));
        } finally {
            host.close();
        }
    }
}
