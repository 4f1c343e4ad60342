/*
 * Checks that every live template file the two providers name ships as a resource and parses as a
 * templateSet holding at least one template.
 */
package com.lorveno.codegenerator.template;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LiveTemplatesProviderTest {

    @Test
    void everyTemplateSetTheProvidersNameShipsWithThePlugin() throws Exception {
        List<String> files = new ArrayList<>(Arrays.asList(new MybatisSqlTemplatesProvider().getDefaultLiveTemplateFiles()));
        files.addAll(Arrays.asList(new MybatisCommonTemplatesProvider().getDefaultLiveTemplateFiles()));
        // The two providers name three files between them.
        assertEquals(3, files.size());
        for (String file : files) {
            // the IDE reads "<name>.xml" from the plugin's class loader
            try (InputStream in = MybatisSqlTemplatesProvider.class.getClassLoader().getResourceAsStream(file + ".xml")) {
                assertNotNull(in, file);
                Document set = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                // The root element must be templateSet, and the file is named in any failure.
                assertEquals("templateSet", set.getDocumentElement().getTagName(), file);
                assertTrue(set.getElementsByTagName("template").getLength() > 0, file);
            }
        }
    }
}
