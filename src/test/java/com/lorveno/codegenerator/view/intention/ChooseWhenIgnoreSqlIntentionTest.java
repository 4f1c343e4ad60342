package com.lorveno.codegenerator.view.intention;

import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Set other choose when as Ignored" in a <when> of the sample's mapper XML, as Alt+Enter performs it. */
class ChooseWhenIgnoreSqlIntentionTest {

    @Test
    void theOtherBranchesOfTheChooseAreMarkedIgnored() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        Path xml = Path.of("src/main/resources/com/example/mapper/UserSearchMapper.xml");
        try {
            host.openEditor(xml, "11:30"); // <when test="byEmail">email like #{keyword}</when>
            assertTrue(host.performIntention("ChooseWhenIgnoreSqlIntention", xml));
            String text = host.openEditor(xml, null).getDocument().getText();
            assertTrue(text.contains("<when test=\"byEmail\">email like #{keyword}</when>\n"
                    + "                <otherwise>\n                    <!--@ignoreSql-->name like #{keyword}</otherwise>"), text);
        } finally {
            host.close();
        }
    }
}
