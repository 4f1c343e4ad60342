/*
 * Builds a select tag in the sample project, parses its children into injection pieces and checks
 * them against one expected SQL string. Each piece is rebuilt from its prefix, the slice of its
 * host's text in its range, and its suffix. The pieces' own texts joined must give the same
 * string.
 */
package com.lorveno.codegenerator.injector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

/**
 * The SQL pieces the XML injectors register for a statement's children: parameters replaced, where's AND taken off,
 * ignored branches left out.
 */
class SqlFragmentParserTest {

    @Test
    void statementChildrenBecomeOneSqlStatement() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        List<InjectionPiece> pieces;
        try {
            // The <where> holds two <if> branches. The second carries an ignoreSql comment, and
            // the statement ends in a ${column} placeholder.
            XmlTag select = XmlElementFactory.getInstance(host.getProject()).createTagFromText("<select>select * from user <where>\n  "
                    + "<if test=\"id != null\">and id = #{id}</if> <if test=\"name != null\"><!--@ignoreSql-->and name = #{name}</if>"
                    + "</where> order by ${column}</select>");
            XmlParseOptions options = new XmlParseOptions();
            // ${column} is taken from the dollar map, so "order by ${column}" becomes "order by
            // name" in the expected string.
            options.getDollarMap().put("column", "name");
            // Parsing stays inside the try because the PSI it reads needs the host open. The
            // finally block closes the host whether or not parsing throws.
            pieces = SqlFragmentParser.parse(select.getChildren(), options, true);
        } finally {
            host.close();
        }

        StringBuilder injected = new StringBuilder();
        StringBuilder texts = new StringBuilder();
        for (InjectionPiece piece : pieces) {
            // Rebuilds the text as the injector sees it: prefix, then the host text from range
            // start to range end, then suffix.
            injected.append(piece.getPrefix())
                    .append(piece.getHost().getText(), piece.getRange().getStart(), piece.getRange().getEnd())
                    .append(piece.getSuffix());
            texts.append(piece.getText());
        }
        // The expected string shows three things: the where's leading "and" is gone, #{id} shows
        // as $(id), and the ignoreSql branch is absent.
        assertEquals("select * from user  WHERE  id = $(id)  order by name", injected.toString());
        assertEquals(injected.toString(), texts.toString());
    }
}
