package com.lorveno.codegenerator.render;

import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The statement renderer of run_mybatis_sql, on a small XML tag tree (the stand-in host has no XML PSI). */
class SqlTagRendererTest {

    private static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(SqlTagRendererTest.class.getClassLoader(), new Class<?>[]{type},
            (p, method, args) -> answer.apply(method.getName(), args)));
    }

    private static XmlTag tag(String name, String test, Object... children) {
        XmlTagChild[] kids = new XmlTagChild[children.length];
        for (int i = 0; i < children.length; i++) {
            Object child = children[i];
            kids[i] = child instanceof XmlTag ? (XmlTag) child
                : proxy(XmlText.class, (m, a) -> m.equals("getValue") ? child : null);
        }
        XmlTagValue value = proxy(XmlTagValue.class, (m, a) -> m.equals("getChildren") ? kids : null);
        return proxy(XmlTag.class, (m, a) -> switch (m) {
            case "getName" -> name;
            case "getValue" -> value;
            case "getAttributeValue" -> "test".equals(a[0]) ? test : null;
            default -> null;
        });
    }

    @Test
    void setAndWhereDropTheLeadingCommaAndAndAsMyBatisDoes() {
        XmlTag update = tag("update", null, "update t_user ",
            tag("set", null, tag("if", "a != null", "a = #{a}"), "\n", tag("if", "b != null", ", b = #{b}")),
            tag("where", null, tag("if", "id != null", "AND\n  id = #{id}")));
        SqlParamContext context = new SqlParamContext();
        context.putSqlParams(Map.of("#{b}", "2", "#{id}", "1"));
        context.putIfTests(Map.of("a != null", false, "b != null", true, "id != null", true));

        assertEquals("update t_user SET b = 2 WHERE id = 1",
            SqlTagRenderer.INSTANCE.normalizeWhitespace(SqlTagRenderer.INSTANCE.render(update, context)));
    }
}
