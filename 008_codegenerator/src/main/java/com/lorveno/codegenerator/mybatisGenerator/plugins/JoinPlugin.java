/*
 * Adds up to three elements to each generated XML mapper, chosen in sqlMapDocumentGenerated from
 * three plugin properties. Join_Column_List selects each non-BLOB column under a table-prefixed
 * alias. Json_Column_List pairs each property name with its column in a form that depends on the
 * database type. JoinResultMap maps table-prefixed aliases back onto the record type. All elements
 * are appended after the mapper's existing root content.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils;
import com.lorveno.codegenerator.view.editor.DatabaseInfoRegistry;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.xml.Attribute;
import org.mybatis.generator.api.dom.xml.Document;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.codegen.mybatis3.MyBatis3FormattingUtilities;
import org.mybatis.generator.internal.util.StringUtility;

public class JoinPlugin extends PluginAdapter {

    /**
     * Always accepts, so the plugin runs without any required property.
     */
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    /**
     * When none of the three properties is set, the join column list and result map are added and
     * the JSON list is not. Once any one is set, each element is added only if its own property is
     * "true", ignoring case. For example, setting only generateJsonColumnList=true yields just the
     * JSON list.
     */
    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        String generateJoinColumnList = properties.getProperty("generateJoinColumnList");
        String generateJsonColumnList = properties.getProperty("generateJsonColumnList");
        String generateJoinResultMap = properties.getProperty("generateJoinResultMap");
        boolean b = generateJoinColumnList != null || generateJsonColumnList != null || generateJoinResultMap != null;
        boolean generateJoinColumn = b ? "true".equalsIgnoreCase(generateJoinColumnList) : true;
        boolean generateJsonColumn = b ? "true".equalsIgnoreCase(generateJsonColumnList) : false;
        boolean resultMapOfJoin = b ? "true".equalsIgnoreCase(generateJoinResultMap) : true;

        if(generateJoinColumn){
            XmlElement joinColumnListElement = createJoinColumnListElement(introspectedTable);
            document.getRootElement().addElement(joinColumnListElement);
        }

        if (generateJsonColumn) {
            XmlElement jsonColumnListElement = createJsonColumnListElement(introspectedTable);
            document.getRootElement().addElement(jsonColumnListElement);
        }

        if (resultMapOfJoin) {
            XmlElement joinResultMap = createResultMapElement(introspectedTable);
            document.getRootElement().addElement(joinResultMap);
        }
        // The superclass result is returned; it keeps the generated document.
        return super.sqlMapDocumentGenerated(document, introspectedTable);
    }

    /**
     * Builds a result map with id JoinResultMap whose type is the table's base record class.
     */
    private XmlElement createResultMapElement(IntrospectedTable introspectedTable) {
        XmlElement resultMapElement = new XmlElement("resultMap");
        resultMapElement.addAttribute(new Attribute("id", "JoinResultMap"));
        String baseRecordType = introspectedTable.getBaseRecordType();
        resultMapElement.addAttribute(new Attribute("type", baseRecordType));

        // The generator comment is added before the columns, so it appears first inside the
        // element.
        context.getCommentGenerator().addComment(resultMapElement);
        addResultColumns(resultMapElement, introspectedTable);
        return resultMapElement;
    }

    @NotNull
    private XmlElement createJoinColumnListElement(IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("sql");
        answer.addAttribute(new Attribute("id", "Join_Column_List"));
        context.getCommentGenerator().addComment(answer);

        StringBuilder sb = new StringBuilder();
        // BLOB columns are excluded here, so they never appear in the join select list.
        Iterator<IntrospectedColumn> iter = introspectedTable.getNonBLOBColumns().iterator();
        while (iter.hasNext()) {
            IntrospectedColumn introspectedColumn = iter.next();
            // The escaped name is used in the column reference, while the alias uses the actual
            // column name.
            String selectListPhrase = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
            String tableName = introspectedTable.getTableConfiguration().getTableName();
            String prefix = MybatisGeneratorUtils.unquote(tableName);
            // Each column becomes "table.column as alias_column", with the unquoted table name as
            // alias. Example: table "user", column "id" gives "user.id as user_id". JoinResultMap uses the same alias_column names, so the two must
            // stay in step.
            sb.append(introspectedTable.getTableConfiguration().getTableName() + "." + selectListPhrase + " as " +
                    prefix + "_" + introspectedColumn.getActualColumnName());
            // A separator is added only between columns, never after the last one.
            if (iter.hasNext()) {
                sb.append(", ");
            }

            // The buffer is flushed as its own text line once it passes 80 characters. The check
            // runs after appending, so a single line can be longer than 80.
            if (sb.length() > 80) {
                answer.addElement(new TextElement(sb.toString()));
                sb.setLength(0);
            }
        }
        // Flushes the remainder; a table with no non-BLOB columns yields an sql element holding
        // only the comment.
        if (sb.length() > 0) {
            answer.addElement(new TextElement(sb.toString()));
        }
        return answer;
    }

    @NotNull
    private XmlElement createJsonColumnListElement(IntrospectedTable introspectedTable) {
        XmlElement sqlElement = new XmlElement("sql");
        sqlElement.addAttribute(new Attribute("id", "Json_Column_List"));
        context.getCommentGenerator().addComment(sqlElement);

        // The context property wins. When it is blank, the IDE's current database info is asked
        // instead, and any failure there is ignored, leaving dbType blank and falling back to the
        // default form.
        String dbType = introspectedTable.getContext().getProperty("dbType");
        if (StringUtils.isBlank(dbType)) {
            try {
                dbType = ApplicationManager.getApplication().getService(DatabaseInfoRegistry.class).getCurrentDatabaseInfo().getNewDatabaseInfo().getDatabaseType();
            } catch (Exception e) {
                // ignore
            }
        }
        StringBuilder sb = new StringBuilder();
        // Uses all columns, BLOBs included, unlike the join column list.
        Iterator<IntrospectedColumn> iterator = introspectedTable.getAllColumns().iterator();
        while (iterator.hasNext()) {
            IntrospectedColumn introspectedColumn = iterator.next();
            String javaProperty = introspectedColumn.getJavaProperty();
            String actualColumnName = introspectedColumn.getActualColumnName();

            // Example for property userName and column user_name. SqlServer gives "c.user_name as
            // [userName]", Oracle gives "'userName' value c.user_name", and any other type gives
            // "'userName', c.user_name". The fragment expects the including query to alias the
            // table as c.
            if ("SqlServer".equalsIgnoreCase(dbType)) {
                // sqlserver
                sb.append("c." + actualColumnName + " as [" + javaProperty + "]");
            } else if ("Oracle".equalsIgnoreCase(dbType)) {
                sb.append("'" + javaProperty + "' value c." + actualColumnName);
            } else {
                sb.append("'" + javaProperty + "', c." + actualColumnName);
            }
            if (iterator.hasNext()) {
                sb.append(", ");
            }
            // Same 80-character line splitting as the join column list.
            if (sb.length() > 80) {
                sqlElement.addElement(new TextElement(sb.toString()));
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            sqlElement.addElement(new TextElement(sb.toString()));
        }
        return sqlElement;
    }

    private void addResultColumns(XmlElement answer, IntrospectedTable introspectedTable) {
        // jdbcType attributes are written unless the context property noJdbcType is "true",
        // ignoring case; absent or other values keep them.
        String noJdbcType = introspectedTable.getContext().getProperty("noJdbcType");
        boolean includeJdbc = StringUtility.stringHasValue(noJdbcType) && noJdbcType.equalsIgnoreCase("true");
        includeJdbc = !includeJdbc;
        List<IntrospectedColumn> primaryKeyColumns = introspectedTable.getPrimaryKeyColumns();
        // Primary key columns become id elements and the rest become result elements. Each column
        // attribute is the unquoted table name, an underscore and the actual column name, e.g.
        // "user_id".
        for (IntrospectedColumn column : primaryKeyColumns) {
            XmlElement element = new XmlElement("id");
            String tableName = introspectedTable.getTableConfiguration().getTableName();
            String colPrefix = MybatisGeneratorUtils.unquote(tableName);
            Attribute columnName = new Attribute("column", colPrefix + "_" + column.getActualColumnName());
            element.addAttribute(columnName);
            Attribute colProperty = new Attribute("property", column.getJavaProperty());
            element.addAttribute(colProperty);
            if (includeJdbc) {
                Attribute jdbcName = new Attribute("jdbcType", column.getJdbcTypeName());
                element.addAttribute(jdbcName);
            }
            // typeHandler is written only when the column has one configured.
            if (StringUtility.stringHasValue(column.getTypeHandler())) {
                Attribute typeHandler = new Attribute("typeHandler", column.getTypeHandler());
                element.addAttribute(typeHandler);
            }
            answer.addElement(element);
        }
        List<IntrospectedColumn> nonPrimaryKeyColumns = introspectedTable.getNonPrimaryKeyColumns();
        for (IntrospectedColumn column : nonPrimaryKeyColumns) {
            XmlElement element = new XmlElement("result");
            String tableName = introspectedTable.getTableConfiguration().getTableName();
            String colPrefix = MybatisGeneratorUtils.unquote(tableName);
            Attribute columnName = new Attribute("column", colPrefix + "_" + column.getActualColumnName());
            element.addAttribute(columnName);
            Attribute colProperty = new Attribute("property", column.getJavaProperty());
            element.addAttribute(colProperty);
            if (includeJdbc) {
                Attribute jdbcName = new Attribute("jdbcType", column.getJdbcTypeName());
                element.addAttribute(jdbcName);
            }

            // Same optional typeHandler rule as for key columns.
            if (StringUtility.stringHasValue(column.getTypeHandler())) {
                Attribute typeHandler = new Attribute("typeHandler", column.getTypeHandler());
                element.addAttribute(typeHandler);
            }
            answer.addElement(element);
        }

    }

}
