package com.lorveno.codegenerator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.psi.xml.XmlTag;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapperXmlLocatorTest {

    @Test
    void literalsInConditionsBecomeParametersAndComparisonsAreEscaped() {
        String sql = "select * from t_user where user_name = 'tom' and age >= 18 and t.dept_id <> 3";

        assertEquals("select * from t_user where user_name = #{userName} and age &gt;= #{age} and t.dept_id &lt;&gt; #{deptId}",
            MapperXmlLocator.INSTANCE.convertSqlToMybatis(sql));
    }

    @Test
    void insertedValuesBecomeParametersOfTheirColumns() {
        String sql = "insert into t_user (user_name, age) values ('o''neil, jr', 42)";

        assertEquals("insert into t_user (user_name, age) values (#{userName}, #{age})",
            MapperXmlLocator.INSTANCE.convertSqlToMybatis(sql));
    }

    @Test
    void anInsertWhoseValuesDoNotMatchItsColumnsIsLeftAsItIs() {
        String sql = "insert into t_user (user_name, age) values ('tom')";

        assertEquals(sql, MapperXmlLocator.INSTANCE.convertSqlToMybatis(sql));
    }

    @Test
    void theVarCommentsOfAStatementGiveTheDefaultsOfItsParameters() {
        String statement = "<select id=\"find\"><!--$var user.name = 'tom' -->\n"
            + "select * from t_user where name = ${user.name} <!--$sql--> and age = #{age}<!--$var age=18--></select>";
        // a statement tag with that text and nothing before it in the file
        XmlTag tag = (XmlTag) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlTag.class},
            (proxy, method, args) -> method.getName().equals("getText") ? statement : null);

        assertEquals(Map.of("user.name", "'tom'", "age", "18"), MapperXmlLocator.INSTANCE.extractDefaults(tag));
    }
}
