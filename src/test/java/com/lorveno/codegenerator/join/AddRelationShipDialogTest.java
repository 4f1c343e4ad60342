/*
 * Copies the sample OrderMapper.xml into a temporary project and writes a .idea/sqldialects.xml
 * that maps the whole project to PostgreSQL. It then builds the one-to-many relation dialog on
 * that XML file, ticks its check box and presses OK. The result must be marked json aggregated and
 * carry the database type PostgreSQL. The find helper walks the Swing tree depth first to reach
 * the check box.
 */
package com.lorveno.codegenerator.join;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import javax.swing.JCheckBox;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The relation dialog that the join action's dialog opens for each relation (the action itself starts behind the licence check). */
class AddRelationShipDialogTest {

    @Test
    void aJsonAggregatedRelationTakesTheDatabaseOfTheMapper(@TempDir Path project) throws Exception {
        // the sample's OrderMapper.xml in a project whose SQL dialect the IDE keeps as PostgreSQL
        Path xml = project.resolve("src/main/resources/com/example/mapper/OrderMapper.xml");
        Files.createDirectories(xml.getParent());
        // project.relativize(xml) gives "src/main/resources/com/example/mapper/OrderMapper.xml",
        // which is resolved against the sample project so the same relative file is copied.
        Files.copy(Path.of("src/test/resources/sample-project").resolve(project.relativize(xml)), xml);
        Files.createDirectories(project.resolve(".idea"));
        // The "PROJECT" url applies the PostgreSQL dialect to the whole project; this file is
        // written before the host starts on the project.
        Files.writeString(project.resolve(".idea/sqldialects.xml"), "<project version=\"4\">\n  <component name=\"SqlDialectMappings\">\n"
                + "    <file url=\"PROJECT\" dialect=\"PostgreSQL\" />\n  </component>\n</project>\n");
        StandInHost host = StandInHost.start(project);
        try {
            // Looks up the copied file through the local file system and the PSI manager and casts
            // it to XmlFile, since the dialog takes the mapper as XML.
            XmlFile mapper = (XmlFile) PsiManager.getInstance(host.getProject()).findFile(LocalFileSystem.getInstance().findFileByNioFile(xml));
            AddRelationShipDialog dialog = new AddRelationShipDialog(host.getProject(), AddRelationShipDialog.ONE_TO_MANY, "OrderMapper.xml", mapper);
            // One click must tick the box, because the json aggregation assertion below expects
            // true after it; so the box starts unticked.
            find(dialog.getContentPanel()).doClick();
            // doOKAction fills the result that the assertions read.
            dialog.doOKAction();

            assertTrue(dialog.getResult().isJsonAggregation());
            assertEquals("PostgreSQL", dialog.getResult().getDatabaseType());
        } finally {
            host.close();
        }
    }

    /** The dialog's one check box, "json aggregation". */
    private static JCheckBox find(Component component) {
        // Depth first: a check box is returned as soon as it is met, before any of its own
        // children are searched.
        if (component instanceof JCheckBox) {
            return (JCheckBox) component;
        }
        if (component instanceof Container) {
            // Children are searched in component order, and the first match found in any subtree
            // ends the search.
            for (Component child : ((Container) component).getComponents()) {
                JCheckBox found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no check box exists in this subtree; the caller then moves on to the next
        // sibling.
        return null;
    }
}
