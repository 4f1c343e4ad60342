package com.lorveno.codegenerator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
