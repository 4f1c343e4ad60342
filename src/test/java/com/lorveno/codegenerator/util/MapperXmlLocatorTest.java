package com.lorveno.codegenerator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;

import java.lang.reflect.Proxy;
import java.util.List;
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

    private static <T> T stub(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(MapperXmlLocatorTest.class.getClassLoader(), new Class<?>[]{type},
            (proxy, method, args) -> answers.get(method.getName())));
    }

    private static XmlTag statement(String name, String sql) {
        return stub(XmlTag.class, Map.of("getName", name, "getValue", stub(XmlTagValue.class, Map.of("getText", sql))));
    }

    @Test
    void theTableOfAMapperIsTheFirstOneItsStatementsNameLeavingOutSqlFragments() {
        XmlTag root = stub(XmlTag.class, Map.of("getSubTags", new XmlTag[]{
            statement("sql", "id, name from t_other"),
            statement("select", "select <include refid=\"cols\"/> from `t_user` where id = #{id}"),
            statement("insert", "insert into t_log (msg) values (#{msg})")}));

        assertEquals("t_user", MapperXmlLocator.INSTANCE.tableNameFromFiles(List.of(stub(XmlFile.class, Map.of("getRootTag", root)))));
    }
}
