/*
 * Follows one select from raw tag text through formatRawSql, table and column parsing, a type
 * lookup against the given table columns, the result-class dialog and the Java source generator.
 * Each step feeds the next: the flattened SQL is parsed for tables and columns, the columns get
 * Java types from the map keyed by table name, and the dialog turns them into properties for the
 * generated class. No host is started.
 */
package com.lorveno.codegenerator.util;

import com.lorveno.codegenerator.completion2.ColumnAndPredicateJavaType;
import com.lorveno.codegenerator.completion2.ColumnTypeInfo;
import com.lorveno.codegenerator.completion2.ExtractColumnTypeContext;
import com.lorveno.codegenerator.completion2.TableNameAndAlias;
import com.lorveno.codegenerator.dialog.generateJavaClassAndResultMapDialog.ExtractSqlToJavaClassDialog;
import com.lorveno.codegenerator.generator.SimpleJavaClassGenerator;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The result-class action's way from a select tag's text to the result class, without the IDE's XML PSI. */
class PsiXmlParserTest {

    /**
     * Builds the column info that the type lookup reads, with only the name and the Java type set.
     */
    private static ColumnTypeInfo column(String name, String javaType) {
        ColumnTypeInfo info = new ColumnTypeInfo();
        info.setColumnName(name);
        info.setJavaType(javaType);
        return info;
    }

    @Test
    void selectTagGivesTheResultClassOfItsColumns() {
        // The raw text holds an include with a namespaced refid, a where tag around an if whose
        // test contains '>', an escaped &gt; and a ${} placeholder.
        String raw = "\n select u.id, u.user_name as name, o.total, count(*) cnt\n"
            + "  from <include refid=\"com.example.UserMapper.userTable\"/> u join t_order o on o.user_id = u.id\n"
            + "  <where><if test=\"id != null and id > 0\">and u.id = #{id}</if> and o.total &gt; ${minTotal}</where>";
        // The include map is keyed by the refid's last segment, userTable, and #{id} comes out as
        // ? while ${minTotal} keeps only its name.
        String sql = PsiXmlParser.INSTANCE.formatRawSql(raw, Map.of("userTable", "t_user"));
        // the <where> tag gives the where keyword and takes off the and/or its body starts with, as MyBatis renders it;
        // a '>' in a quoted attribute value stays inside its tag
        assertEquals("select u.id, u.user_name as name, o.total, count(*) cnt from t_user u join t_order o on o.user_id = u.id"
            + " where u.id = ? and o.total > minTotal", sql);

        // Each table is paired with its alias, and the backticks around `t_order` are stripped.
        List<TableNameAndAlias> tables = PsiXmlParser.INSTANCE.parseTableName("select u.id from t_user u join `t_order` o on o.user_id = u.id");
        assertEquals(List.of("t_user:u", "t_order:o"), tables.stream().map(t -> t.getTableName() + ":" + t.getAlias()).toList());

        List<ColumnAndPredicateJavaType> columns = PsiXmlParser.INSTANCE.parseColumnsFromSql(sql);
        // Types are looked up in the table behind each column's alias, so u.id takes t_user's Long
        // and not t_order's Integer.
        PsiXmlParser.INSTANCE.addJavaTypeToColumns(new ExtractColumnTypeContext(columns, PsiXmlParser.INSTANCE.parseTableName(sql), Map.of(
            "t_user", List.of(column("id", "java.lang.Long"), column("user_name", "java.lang.String")),
            "t_order", List.of(column("id", "java.lang.Integer"), column("total", "java.math.BigDecimal")))));
        // An alias names the property (user_name as name gives name), and count(*), which matches
        // no table column, falls back to java.lang.String.
        assertEquals(List.of("id:java.lang.Long", "name:java.lang.String", "total:java.math.BigDecimal", "cnt:java.lang.String"),
            columns.stream().map(c -> c.getColumnNameOrAlias() + ":" + c.getPredictJavaType()).toList());

        // find_user becomes FindUser in upper camel case, with Result appended.
        ExtractSqlToJavaClassDialog dialog = new ExtractSqlToJavaClassDialog(columns, "/tmp/src", true, "findUserResultMap",
            GenCodeUtil.getUpperCamelFromAny("find_user") + "Result", null);
        assertEquals("FindUserResult", dialog.getJavaClassName());
        String source = SimpleJavaClassGenerator.INSTANCE.generateSimpleJavaClassWithGetterAndSetter(
            SimpleJavaClassGenerator.INSTANCE.convertFromColumns(dialog.getColumnAndPropertyAndPropertyTypes()), dialog.getJavaClassName(), "com.example");
        // Only BigDecimal gets an import, because Long and String are in java.lang.
        assertTrue(source.startsWith("package com.example;\n\nimport java.math.BigDecimal;\n\npublic class FindUserResult {"), source);
        assertTrue(source.contains("    private Long id;\n"), source);
        assertTrue(source.contains("    public BigDecimal getTotal() {\n        return total;\n    }"), source);
        assertTrue(source.contains("    public void setCnt(String cnt) {\n        this.cnt = cnt;\n    }\n}\n"), source);
    }

    @Test
    void sqlThatDoesNotParseGivesNoTablesOrColumns() {
        // SQL that is not a parsable select gives empty lists rather than an exception, both for a
        // select with no columns and for an update.
        assertTrue(PsiXmlParser.INSTANCE.parseTableName("select from where").isEmpty());
        assertTrue(PsiXmlParser.INSTANCE.parseColumnsFromSql("update t_user set name = ?").isEmpty());
    }
}
