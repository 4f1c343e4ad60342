/*
 * Runs AddSqlCommentIntention at the ${orderBy} of UserSearchMapper.xml in two tests. One chooses
 * the comment-after button and the other takes the default; each checks where its comment is
 * placed.
 */
package com.lorveno.codegenerator.view.intention;

import org.junit.jupiter.api.Test;
import standin.host.StandInHost;
import standin.host.StandInUser;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Add Sql represent for $ expression" at a ${} of the sample's mapper XML, as Alt+Enter performs it. */
class AddSqlCommentIntentionTest {

    @Test
    void aSqlCommentGoesAfterTheExpressionChosen() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        Path xml = Path.of("src/main/resources/com/example/mapper/UserSearchMapper.xml");
        try {
            host.openEditor(xml, "17:45"); // order by ${orderBy}
            // The queued input answers the intention's choice with that button's label.
            StandInUser.inputs.add("Comment After ${} expression"); // the button the user presses
            assertTrue(host.performIntention("AddSqlCommentIntention", xml));
            String text = host.openEditor(xml, null).getDocument().getText();
            // The comment follows the expression on the same line.
            assertTrue(text.contains("order by ${orderBy} <!--$sql-->\n"), text);
        } finally {
            // inputs is static; clearing it keeps the queued answer from reaching other tests.
            StandInUser.inputs.clear();
            host.close();
        }
    }

    @Test
    void byDefaultTheCommentGoesBeforeTheStatement() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        Path xml = Path.of("src/main/resources/com/example/mapper/UserSearchMapper.xml");
        try {
            host.openEditor(xml, "17:45");
            // OK picks the default button; the flag is static, so finally resets it.
            StandInUser.ok = true; // the default button
            assertTrue(host.performIntention("AddSqlCommentIntention", xml));
            String text = host.openEditor(xml, null).getDocument().getText();
            // The default places a $var comment naming orderBy on its own line above the select,
            // at the select's indentation.
            assertTrue(text.contains("    <!--$var orderBy=-->\n    <select id=\"selectOrderedBy\""), text);
        } finally {
            StandInUser.ok = false;
            host.close();
        }
    }
}
