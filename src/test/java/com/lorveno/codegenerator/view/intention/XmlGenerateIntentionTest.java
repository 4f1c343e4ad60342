/*
 * Tests the intention that creates a mapper XML for an interface, in a temporary project directory
 * that JUnit gives each test. The first test checks where the intention is offered and what text
 * it writes. It also checks which folder mapperXmlFolder returns before and after the profile sets
 * one. The second sets an absolute XML root and package in the profile, invokes the intention,
 * checks the file it creates, then checks that a second invoke keeps an existing file's content.
 */
package com.lorveno.codegenerator.view.intention;

import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Generate mybatis xml for current interface": offered only where the interface has no mapper XML yet. */
class XmlGenerateIntentionTest {

    /**
     * JUnit creates a fresh directory for each test. The host starts on it, so files written
     * before start belong to the project.
     */
    @TempDir
    Path projectDir;

    @Test
    void offeredOnAnInterfaceNameOnlyAndWritesTheNamespaceIntoTheProfilesFolder() throws Exception {
        // Written before the host starts, this file declares namespace com.example.UserMapper, so
        // UserMapper counts as already having a mapper XML.
        Files.writeString(Files.createDirectories(projectDir.resolve("src/main/resources/mapper")).resolve("UserMapper.xml"),
                "<mapper namespace=\"com.example.UserMapper\"></mapper>");
        StandInHost host = StandInHost.start(projectDir);
        try {
            XmlGenerateIntention intention = new XmlGenerateIntention();
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("OrderMapper.java", JavaLanguage.INSTANCE,
                    "package com.example;\ninterface OrderMapper { }\nclass Order { }\ninterface UserMapper { }\n");
            // Offered on OrderMapper, an interface that no mapper XML names as its namespace.
            assertTrue(intention.isAvailable(host.getProject(), null, file.getClasses()[0].getNameIdentifier()));
            // Not offered on Order, which is a class, not an interface.
            assertFalse(intention.isAvailable(host.getProject(), null, file.getClasses()[1].getNameIdentifier()));
            // an interface whose mapper XML is there already
            assertFalse(intention.isAvailable(host.getProject(), null, file.getClasses()[2].getNameIdentifier()));

            // The namespace is the fully qualified interface name passed in.
            assertTrue(XmlGenerateIntention.mapperXmlText("com.example.OrderMapper").contains("<mapper namespace=\"com.example.OrderMapper\">"));
            // Before the profile names a folder, the result is src/main/resources/mapper; after
            // setXmlMapperPath, the set path comes back as given.
            assertEquals("src/main/resources/mapper", XmlGenerateIntention.mapperXmlFolder(host.getProject()));
            ProjectDatasourceService.getProfile(host.getProject()).setXmlMapperPath("src/main/resources/xml");
            assertEquals("src/main/resources/xml", XmlGenerateIntention.mapperXmlFolder(host.getProject()));
        } finally {
            host.close();
        }
    }

    /** The profile holds the XML root as the generator writes it (an absolute folder) and the XML package beside it. */
    @Test
    void writesIntoTheGeneratorsXmlRootAndPackage() throws Exception {
        StandInHost host = StandInHost.start(projectDir);
        try {
            // Here the root is absolute. The package com.example.mapper becomes the folders
            // com/example/mapper under it.
            ProjectDatasourceService.getProfile(host.getProject()).setXmlMapperPath(projectDir.resolve("src/main/resources").toString());
            ProjectDatasourceService.getProfile(host.getProject()).setXmlMapperPackage("com.example.mapper");
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("OrderMapper.java", JavaLanguage.INSTANCE,
                    "package com.example;\ninterface OrderMapper { }\n");
            new XmlGenerateIntention().invoke(host.getProject(), null, file.getClasses()[0].getNameIdentifier());
            // Expected path: the root, then the package folders, then the interface's simple name
            // plus .xml.
            Path xml = projectDir.resolve("src/main/resources/com/example/mapper/OrderMapper.xml");
            assertTrue(Files.isRegularFile(xml), xml.toString());
            assertTrue(Files.readString(xml).contains("<mapper namespace=\"com.example.OrderMapper\">"));

            // a mapper XML of that name already there (here with its statements) is opened, not written over
            Files.writeString(xml, "<mapper namespace=\"com.example.OrderMapper\"><select id=\"find\"/></mapper>");
            // The second invoke targets the same path, so the hand-written select must still be
            // there afterwards.
            new XmlGenerateIntention().invoke(host.getProject(), null, file.getClasses()[0].getNameIdentifier());
            assertTrue(Files.readString(xml).contains("<select id=\"find\"/>"));
        } finally {
            host.close();
        }
    }
}
