/*
 * Checks CustomPromptEngine.render, which fills {{name}} placeholders in a template from the
 * fields of a TableContext, including the composite {{currentTableInfo}} block.
 */
package com.lorveno.codegenerator.prompt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CustomPromptEngineTest {

    /**
     * In order: project path, data source, schema, table name, table comment, primary key and the
     * columns text, as the expected string of the first test shows.
     */
    private final CustomPromptEngine.TableContext context = new CustomPromptEngine.TableContext(
        "/work/shop", "local-mariadb", "mybatis_test", "t_order", "orders", "id", "| id | bigint |");

    @Test
    void everyPlaceholderOfATemplateIsFilledFromTheTable() {
        String rendered = CustomPromptEngine.INSTANCE.render(
            "{{tableName}} ({{tableComment}}) pk={{primaryKey}} in {{dataSource}}/{{schema}} at {{projectPath}}\n{{tableColumns}}", context);

        assertEquals("t_order (orders) pk=id in local-mariadb/mybatis_test at /work/shop\n| id | bigint |", rendered);
    }

    @Test
    void currentTableInfoLeavesOutAnEmptyComment() {
        // The comment is a single space and counts as empty. The expected block therefore has no
        // comment line: only the table, the data source and schema, a blank line and the columns.
        CustomPromptEngine.TableContext noComment = new CustomPromptEngine.TableContext(
            "/p", "ds", "s", "t_user", " ", "", "| c |");

        assertEquals("Table: t_user\nData Source: ds | Schema: s\n\n| c |",
            CustomPromptEngine.INSTANCE.render("{{currentTableInfo}}", noComment));
    }
}
