/*
 * Renders a MyBatis update tag with SqlTagRenderer, using fixed parameter values and fixed if-test
 * outcomes. It checks that set and where strip the leading comma and AND, as MyBatis does.
 */
package com.lorveno.codegenerator.render;

import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The statement renderer of run_mybatis_sql, on a statement tag. */
class SqlTagRendererTest {

    @Test
    void setAndWhereDropTheLeadingCommaAndAndAsMyBatisDoes() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            XmlTag update = XmlElementFactory.getInstance(host.getProject()).createTagFromText("<update>update t_user "
                + "<set><if test=\"a != null\">a = #{a}</if>\n<if test=\"b != null\">, b = #{b}</if></set>"
                + "<where><if test=\"id != null\">AND\n  id = #{id}</if></where></update>");
            SqlParamContext context = new SqlParamContext();
            // Only #{b} and #{id} get values, because the if around #{a} is set to false.
            context.putSqlParams(Map.of("#{b}", "2", "#{id}", "1"));
            // If outcomes are keyed by the exact test text. Dropping "a = #{a}" leaves ", b = 2"
            // as the first text under set, and the where body begins with AND followed by a
            // newline.
            context.putIfTests(Map.of("a != null", false, "b != null", true, "id != null", true));

            // normalizeWhitespace folds the newlines and indentation, so only the words and their
            // order are compared.
            assertEquals("update t_user SET b = 2 WHERE id = 1",
                SqlTagRenderer.INSTANCE.normalizeWhitespace(SqlTagRenderer.INSTANCE.render(update, context)));
        } finally {
            host.close();
        }
    }
}
