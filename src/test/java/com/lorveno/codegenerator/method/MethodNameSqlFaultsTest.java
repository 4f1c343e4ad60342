/*
 * Regression tests on SqlMethodFactory, using method names the way completion offers them. build
 * fills a MapperMethodInfo for table account and model com.example.Account. For each field it
 * derives a snake_case column and types id as Long and every other field as String. It then runs
 * buildSql, fails the test unless the result succeeded, and returns the descriptor. params renders
 * each parameter as an @Param declaration so a whole parameter list can be compared as one string.
 */
package com.lorveno.codegenerator.method;

import com.lorveno.codegenerator.mapper.ColumnListBuilder;
import com.lorveno.codegenerator.methodinfo.MapperMethodInfo;
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptor;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Faults seen building statements from ordinary mapper method names as a user types them. */
class MethodNameSqlFaultsTest {

    private static MethodDescriptor build(String methodName, List<String> fields) {
        // ColumnListBuilder.indent is a shared static field, so it is set before every build; the
        // expected lines begin with exactly these four spaces.
        ColumnListBuilder.indent = "    ";
        MapperMethodInfo info = new MapperMethodInfo();
        info.setDatabaseType("MySql");
        info.setMethodName(methodName);
        info.setTableName("account");
        info.setModelType("com.example.Account");
        info.setModelVarName("account");
        for (String field : fields) {
            // Puts an underscore before each capital and then lowercases, so "userName" becomes
            // "user_name" and "firstName" becomes "first_name".
            String column = field.replaceAll("([A-Z])", "_$1").toLowerCase();
            info.getResultMapConfig().getPropertyColumns().put(field, column);
            // The same column is also keyed by the lowercased property, for example "username" to
            // "user_name".
            info.getResultMapConfig().getLowerCaseColumns().put(field.toLowerCase(), column);
            info.getPropertyTypes().put(field, field.equals("id") ? "java.lang.Long" : "java.lang.String");
        }
        GenerateResult result = SqlMethodFactory.INSTANCE.buildSql(fields, info);
        assertEquals(Boolean.TRUE, result.getSuccess(), result.getMessage());
        return result.getMethodDescriptor();
    }

    private static String params(MethodDescriptor descriptor) {
        return descriptor.getParams().stream().map(p -> "@Param(\"" + p.getMapperParamName() + "\") " + p.getGenericType() + " " + p.getName())
                .collect(Collectors.joining(", "));
    }

    @Test
    void updateByTakesTheModelUnderItsVariableName() {
        // updateBy… sets the model's properties from "account.*": the parameter is the model, named account
        MethodDescriptor update = build("updateByUserName", List.of("id", "userName", "email"));
        assertEquals("@Param(\"account\") com.example.Account account, @Param(\"userName\") java.lang.String userName", params(update));
        assertEquals("    <if test=\"account.email != null\">", update.getLines().get(5));
    }

    @Test
    void aPropertyStartingWithFirstIsSelectedNotReadAsFirstRow() {
        // completion offers find + FirstName for the property firstName; the generator read "first" as a keyword and failed on "name…"
        MethodDescriptor select = build("findFirstNameByEmail", List.of("id", "firstName", "email"));
        assertEquals("select first_name\nfrom account\nwhere email = #{email}", String.join("\n", select.getLines()));
        // Without First, a single selected column comes back as a list of that column's Java type.
        assertEquals("java.util.List<java.lang.String>", select.getReturnType());
        // Here First is the keyword rather than part of a property, so every column is selected
        // and limit 1 is appended.
        assertEquals("select id, first_name, email\nfrom account\nwhere email = #{email}\nlimit 1",
                String.join("\n", build("findFirstByEmail", List.of("id", "firstName", "email")).getLines()));
    }
}
