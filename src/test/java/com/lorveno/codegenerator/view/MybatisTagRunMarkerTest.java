/*
 * Checks that MybatisTagRunMarker gives run info only for the first token of the id value of a
 * statement tag under a mapper root. There, the info's first action is a TestCurrentTagAction; for
 * other tags, other attributes and other roots it gives null.
 */
package com.lorveno.codegenerator.view;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.lorveno.codegenerator.action.TestCurrentTagAction;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

/** The run marker sits on the first token of the id of a statement tag of a mapper file, and nowhere else. */
class MybatisTagRunMarkerTest {

    @Test
    void onlyTheIdOfAStatementTagInAMapperFileGetsTheTestAction() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            // A select and a resultMap in one mapper both carry an id, so only the tag kind
            // separates the first assertion from the second.
            XmlTag mapper = root(host, "<mapper><select id=\"find\" resultType=\"map\">select 1</select><resultMap id=\"m\"/></mapper>");
            MybatisTagRunMarker marker = new MybatisTagRunMarker();
            assertInstanceOf(TestCurrentTagAction.class, marker.getInfo(firstToken(mapper.getSubTags()[0], "id")).actions[0]);

            assertNull(marker.getInfo(firstToken(mapper.getSubTags()[1], "id")));
            assertNull(marker.getInfo(firstToken(mapper.getSubTags()[0], "resultType")));
            // This file is also named Mapper.xml, so the configuration root alone is what rules
            // this select out.
            assertNull(marker.getInfo(firstToken(root(host, "<configuration><select id=\"find\">select 1</select></configuration>").getSubTags()[0], "id")));
        } finally {
            host.close();
        }
    }

    private static XmlTag root(StandInHost host, String text) {
        return ((XmlFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("Mapper.xml", XmlFileType.INSTANCE, text)).getRootTag();
    }

    /** The first token of the value of that attribute of the tag. */
    private static PsiElement firstToken(XmlTag tag, String attribute) {
        // Walks from the tag to the attribute, then to its value element, then to that element's
        // first child.
        return tag.getAttribute(attribute).getValueElement().getFirstChild();
    }
}
