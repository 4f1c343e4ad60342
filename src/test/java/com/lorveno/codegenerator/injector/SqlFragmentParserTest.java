package com.lorveno.codegenerator.injector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The SQL pieces the XML injectors register for a statement's children, on a tree of plain tags and
 * texts (the core has no XML PSI): parameters replaced, where's AND taken off, ignored branches left out.
 */
class SqlFragmentParserTest {

    @Test
    void statementChildrenBecomeOneSqlStatement() {
        PsiElement[] children = {
                text("select * from user "),
                tag("where", Map.of(),
                        text("\n  "),
                        tag("if", Map.of("test", "id != null"), text("and id = #{id}")),
                        text(" "),
                        tag("if", Map.of("test", "name != null"), comment("<!--@ignoreSql-->"), text("and name = #{name}"))),
                text(" order by ${column}")};
        XmlParseOptions options = new XmlParseOptions();
        options.getDollarMap().put("column", "name");

        List<InjectionPiece> pieces = SqlFragmentParser.parse(children, options, true);

        StringBuilder injected = new StringBuilder();
        StringBuilder texts = new StringBuilder();
        for (InjectionPiece piece : pieces) {
            injected.append(piece.getPrefix())
                    .append(piece.getHost().getText(), piece.getRange().getStart(), piece.getRange().getEnd())
                    .append(piece.getSuffix());
            texts.append(piece.getText());
        }
        assertEquals("select * from user  WHERE  id = $(id)  order by name", injected.toString());
        assertEquals(injected.toString(), texts.toString());
    }

    private static PsiElement text(String text) {
        return (PsiElement) Proxy.newProxyInstance(SqlFragmentParserTest.class.getClassLoader(),
                new Class<?>[]{XmlText.class, PsiLanguageInjectionHost.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getText")) {
                        return text;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    private static PsiElement comment(String text) {
        return (PsiElement) Proxy.newProxyInstance(SqlFragmentParserTest.class.getClassLoader(),
                new Class<?>[]{XmlComment.class, PsiLanguageInjectionHost.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getText")) {
                        return text;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    private static PsiElement tag(String name, Map<String, String> attributes, PsiElement... children) {
        return (PsiElement) Proxy.newProxyInstance(XmlTag.class.getClassLoader(), new Class<?>[]{XmlTag.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getName": return name;
                case "getChildren": return children;
                case "getAttributeValue": return attributes.get((String) args[0]);
                default: throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
