/*
 * Tests the rules that turn a mapper method name into a statement, all against one model,
 * com.example.User on table user. It has four properties, and one of them, order, is also an SQL
 * keyword. build fills a MapperMethodInfo with each property's column, JDBC type and Java type for
 * a given database (MySql unless stated). sql asserts success and joins the lines, and params
 * lists parameter types and names. The tests cover head keywords, operators and connectors, SQL
 * Server paging, names that fail, and a round trip from completion suggestions back through the
 * generator.
 */
package com.lorveno.codegenerator.method;

import com.lorveno.codegenerator.exception.GeneratorException;
import com.lorveno.codegenerator.mapper.ColumnListBuilder;
import com.lorveno.codegenerator.methodinfo.MapperMethodInfo;
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptor;
import com.lorveno.codegenerator.view.completion.MethodNameCompletionContributor;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules by which a mapper method name becomes a statement: its keywords, operators and errors. */
class SqlMethodFactoryTest {

    /**
     * Passed both to buildSql and to completion; "order" checks that a property can share a name
     * with the OrderBy keyword.
     */
    private static final List<String> FIELDS = List.of("id", "userName", "age", "order");

    private static GenerateResult build(String methodName) {
        return build(methodName, "MySql");
    }

    private static GenerateResult build(String methodName, String database) {
        ColumnListBuilder.indent = "    ";
        MapperMethodInfo info = new MapperMethodInfo();
        info.setDatabaseType(database);
        info.setMethodName(methodName);
        info.setTableName("user");
        info.setModelType("com.example.User");
        info.setModelVarName("user");
        info.getResultMapConfig().setPrimaryFlag(true);
        // Each row is property, column, JDBC type and Java type; the JDBC type shows up in
        // placeholders such as #{age,jdbcType=INTEGER}.
        String[][] columns = {{"id", "id", "BIGINT", "java.lang.Long"}, {"userName", "user_name", "VARCHAR", "java.lang.String"},
                {"age", "age", "INTEGER", "java.lang.Integer"}, {"order", "order", "INTEGER", "java.lang.Integer"}};
        for (String[] c : columns) {
            info.getResultMapConfig().getPropertyColumns().put(c[0], c[1]);
            // The lowercase maps are keyed by the lowercased property, so "userName" is stored
            // under "username".
            info.getResultMapConfig().getLowerCaseColumns().put(c[0].toLowerCase(), c[1]);
            info.getResultMapConfig().getLowerCaseJdbcTypes().put(c[0].toLowerCase(), c[2]);
            info.getPropertyTypes().put(c[0], c[3]);
        }
        return SqlMethodFactory.INSTANCE.buildSql(FIELDS, info);
    }

    private static String sql(String methodName) {
        GenerateResult result = build(methodName);
        assertTrue(result.getSuccess(), result.getMessage());
        return String.join("\n", result.getMethodDescriptor().getLines());
    }

    private static String params(MethodDescriptor descriptor) {
        return descriptor.getParams().stream().map(p -> p.getFullType() + " " + p.getName()).collect(Collectors.joining(", "));
    }

    @Test
    void headKeywordsChooseColumnsRowsAndStatement() {
        MethodDescriptor first = build("findFirstUserNameByAgeOrderByOrderDesc").getMethodDescriptor();
        // First selects one column and adds limit 1, so the return type is the column's own Java
        // type, not a list; the reserved word order is backquoted for MySql.
        assertEquals("select user_name\nfrom user\nwhere age = #{age,jdbcType=INTEGER}\norder by `order` desc\nlimit 1", String.join("\n", first.getLines()));
        assertEquals("java.lang.String", first.getReturnType());
        assertEquals("java.lang.String", first.getAttributes().get("resultType"));

        MethodDescriptor all = build("queryAllExceptAgeAndOrderWithPage").getMethodDescriptor();
        // AllExcept drops age and order, leaving id and user_name; WithPage appends the offset and
        // page size, and the result is a list of the model.
        assertEquals("select id, user_name\nfrom user\nlimit #{offset}, #{pageSize}", String.join("\n", all.getLines()));
        assertEquals("java.util.List<com.example.User>", all.getReturnType());

        // IsNotNull takes no parameter, so the where clause has no placeholder.
        assertEquals("select count(distinct age)\nfrom user\nwhere user_name is not null", sql("countDistinctAgeByUserNameIsNotNull"));
        // Inc turns a set item into age = age + value, while a plain property is assigned.
        assertEquals("update user\nset\n    user_name = #{userName,jdbcType=VARCHAR},\n    age = age + #{age,jdbcType=INTEGER}\n"
                + "where id = #{id,jdbcType=BIGINT}", sql("updateUserNameAndIncAgeById"));
        // In becomes a foreach over a list parameter named after the property with a List suffix.
        assertEquals("delete from user\nwhere id in\n<foreach collection=\"idList\" item=\"item\" open=\"(\" separator=\",\" close=\")\">\n"
                + "    #{item,jdbcType=BIGINT}\n</foreach>", sql("removeByIdIn"));
        // Checks that parameter on its own: a java.util.List of the property's Java type, named
        // idList.
        assertEquals("java.util.List<java.lang.Long> idList", params(build("deleteByIdIn").getMethodDescriptor()));
    }

    @Test
    void operatorsAndConnectors() {
        MethodDescriptor between = build("findByAgeBetweenOrUserNameStartingWith").getMethodDescriptor();
        // subList(2, 4) keeps only the where and or lines, skipping select and from; Between
        // yields two parameters, beginAge and endAge.
        assertEquals("where age between #{beginAge,jdbcType=INTEGER} and #{endAge,jdbcType=INTEGER}\n"
                + "or user_name like concat(#{userName,jdbcType=VARCHAR}, '%')",
                String.join("\n", between.getLines().subList(2, 4)));
        assertEquals("java.lang.Integer beginAge, java.lang.Integer endAge, java.lang.String userName", params(between));
        // The comparison signs are written as &lt;= and &gt; for the XML, and the second condition
        // on age gets the parameter name age1 so it does not clash with age.
        assertTrue(sql("findByAgeLessThanEqualAndAgeGreaterThanAndUserNameContaining").endsWith(
                "where age &lt;= #{age,jdbcType=INTEGER}\nand age &gt; #{age1,jdbcType=INTEGER}\n"
                        + "and user_name like concat('%', #{userName,jdbcType=VARCHAR}, '%')"));
        // "Order" is a property here, not the start of OrderBy
        assertTrue(sql("findByOrderIsNullOrderByOrder").endsWith("where `order` is null\norder by `order`"));
    }

    @Test
    void sqlServerTakesPagesByOffsetFetchAndTheFirstRowByTop() {
        // For SqlServer the page clause is the statement's last line.
        List<String> page = build("findAllWithPage", "SqlServer").getMethodDescriptor().getLines();
        assertEquals("offset #{offset} rows fetch next #{pageSize} rows only", page.get(page.size() - 1));
        // Distinct comes before First, giving distinct top 1 in place of a trailing limit.
        assertEquals("select distinct top 1 user_name\nfrom user\nwhere age = #{age,jdbcType=INTEGER}",
                String.join("\n", build("findDistinctFirstUserNameByAge", "SqlServer").getMethodDescriptor().getLines()));
    }

    @Test
    void namesThatBuildNothing() {
        // NickName is no property; the message quotes the unmatched remainder lowercased,
        // "nicknameandage".
        GenerateResult unknown = build("findByNickNameAndAge");
        assertFalse(unknown.getSuccess());
        assertTrue(unknown.getMessage().contains("\"nicknameandage\""), unknown.getMessage());
        // Greater without Than is not an operator, so the build fails rather than guessing.
        assertFalse(build("countByAgeGreater").getSuccess());
        // A save prefix yields no result at all, unlike a failed result.
        assertNull(build("saveUser"));
        // Any insert name other than the two supported ones throws instead of returning a failure.
        GeneratorException insert = assertThrows(GeneratorException.class, () -> build("insertOne"));
        assertEquals("insert method only support insertList and insertSelective", insert.getMessage());
    }

    @Test
    void mapperMethodNameCompletionOffersNamesTheGeneratorReads() {
        for (String typed : List.of("findByUserName", "deleteByAgeGreaterThan", "countByOrder")) {
            CompletionResultSet result = new CompletionResultSet(typed);
            MethodNameCompletionContributor.Companion.addCompletions(FIELDS, result, typed);
            List<String> names = result.getElements().stream().map(LookupElement::getLookupString).collect(Collectors.toList());
            // Each typed prefix must yield more than ten suggestions, so an empty or near-empty
            // list fails here.
            assertTrue(names.size() > 10, names.toString());
            // insertList/insertSelective ask the project's profile and a dialog: left out here
            for (String name : names.stream().filter(n -> !n.startsWith("insert")).collect(Collectors.toList())) {
                GenerateResult built = build(name);
                // Every suggestion outside the insert family must build successfully; the message
                // names the failing suggestion and its error.
                assertTrue(built != null && built.getSuccess(), name + ": " + (built == null ? null : built.getMessage()));
            }
        }
        CompletionResultSet result = new CompletionResultSet("findByUserName");
        MethodNameCompletionContributor.Companion.addCompletions(FIELDS, result, "findByUserName");
        // Completion extends a full condition with an operator suffix such as GreaterThanEqual.
        assertTrue(result.getElements().stream().anyMatch(e -> e.getLookupString().equals("findByUserNameGreaterThanEqual")));
    }
}
