/*
 * Builds a mapper tag whose resultMap holds a result, an association with columnPrefix "a_", and
 * inside it a collection with columnPrefix "b_". Column names are collected with the prefixes of
 * every enclosing level. From the innermost column attribute, the helpers must also find the
 * prefix and the enclosing resultMap, and that resultMap must also be the statement tag.
 */
package com.lorveno.codegenerator.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

/** The resultMap rules behind the resultMap column inspection and intention. */
class CdataHelperResultMapTest {

    @Test
    void columnsOfNestedAssociationsCarryTheirPrefixes() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            XmlTag mapper = XmlElementFactory.getInstance(host.getProject()).createTagFromText("<mapper><resultMap id=\"BaseResultMap\">"
                    + "<result column=\"u_id\"/><association columnPrefix=\"a_\"><result column=\"id\"/>"
                    + "<collection columnPrefix=\"b_\"><result column=\"name\"/></collection></association></resultMap></mapper>");
            XmlTag resultMap = mapper.getSubTags()[0];
            // The path is subtag 1 of resultMap (the association), then its subtag 1 (the
            // collection), then its subtag 0 (the result with column "name").
            XmlTag name = resultMap.getSubTags()[1].getSubTags()[1].getSubTags()[0];

            // Prefixes join from outer to inner: "a_" + "b_" + "name" gives "a_b_name", while the
            // top-level column "u_id" takes none.
            assertEquals(List.of("u_id", "a_id", "a_b_name"), CdataHelper.collectColumnNames(resultMap));
            assertEquals("a_b_", CdataHelper.getPropertyPrefix(name.getAttribute("column")));
            // Both lookups climb from the nested column up to the same resultMap instance, hence
            // assertSame.
            assertSame(resultMap, CdataHelper.findResultMap(name));
            assertSame(resultMap, CdataHelper.findStatementTag(name));
        } finally {
            host.close();
        }
    }
}
