/*
 * Copies the sample project into a temp directory, adds a third branch to the choose of
 * UserSearchMapper.xml, and runs ChooseWhenIgnoreSqlIntention from inside one when. Per the
 * expected text, every other branch with a body gets an ignoreSql comment on a new indented line
 * before that body, while the branch at the caret loses any it had. A second run from another
 * branch moves the marker accordingly. The second test shows that a branch with an empty body gets
 * no marker.
 */
package com.lorveno.codegenerator.view.intention;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * "Set other choose when as Ignored" in a <when> of the sample's mapper XML, as Alt+Enter performs it, on a copy whose
 * <choose> has two other branches: each edit is committed before the next sibling's offset is read.
 */
class ChooseWhenIgnoreSqlIntentionTest {

    @Test
    void theOtherBranchesOfTheChooseAreMarkedIgnored(@TempDir Path project) throws Exception {
        Path sample = Path.of("src/test/resources/sample-project");
        // Files.walk is closed by try-with-resources; each regular file is copied to the same
        // relative path, folders first, so edits never touch the sample itself.
        try (var files = Files.walk(sample)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                Files.createDirectories(project.resolve(sample.relativize(file)).getParent());
                Files.copy(file, project.resolve(sample.relativize(file)));
            }
        }
        Path xml = Path.of("src/main/resources/com/example/mapper/UserSearchMapper.xml");
        // Each "#{keyword}</when>" gets a categoryId branch after it, so the choose has two
        // branches besides the one at the caret.
        Files.writeString(project.resolve(xml), Files.readString(project.resolve(xml)).replace("#{keyword}</when>",
                "#{keyword}</when>\n                <when test=\"categoryId != null\">category_id = #{categoryId}</when>"));
        StandInHost host = StandInHost.start(project);
        try {
            host.openEditor(xml, "11:30"); // <when test="byEmail">email like #{keyword}</when>
            assertTrue(host.performIntention("ChooseWhenIgnoreSqlIntention", xml));
            String text = host.openEditor(xml, null).getDocument().getText();
            // The byEmail branch is unchanged, while categoryId and otherwise each get the marker
            // on a new line indented deeper than their opening tag.
            assertTrue(text.contains("<when test=\"byEmail\">email like #{keyword}</when>\n"
                    + "                <when test=\"categoryId != null\">\n                    <!--@ignoreSql-->category_id = #{categoryId}</when>\n"
                    + "                <otherwise>\n                    <!--@ignoreSql-->name like #{keyword}</otherwise>"), text);
            // the marker moved: off the branch at the caret, onto the one without it
            host.openEditor(xml, "12:20");
            assertTrue(host.performIntention("ChooseWhenIgnoreSqlIntention", xml));
            text = host.openEditor(xml, null).getDocument().getText();
            // The categoryId branch loses its marker but keeps the line break and indentation
            // before its body. byEmail gains a marker, and otherwise keeps its single one without
            // getting a second.
            assertTrue(text.contains("<when test=\"byEmail\">\n                    <!--@ignoreSql-->email like #{keyword}</when>\n"
                    + "                <when test=\"categoryId != null\">\n                    category_id = #{categoryId}</when>\n"
                    + "                <otherwise>\n                    <!--@ignoreSql-->name like #{keyword}</otherwise>"), text);
        } finally {
            host.close();
        }
    }

    @Test
    void aBranchWithAnEmptyBodyIsPassedOver(@TempDir Path project) throws Exception {
        // A minimal mapper in a fresh project, with no copy of the sample.
        Path xml = Path.of("src/main/resources/M.xml");
        Files.createDirectories(project.resolve(xml).getParent());
        // The middle when has nothing between its tags.
        Files.writeString(project.resolve(xml), "<mapper namespace=\"M\">\n    <select id=\"s\">\n        <choose>\n"
                + "            <when test=\"a\">a = 1</when>\n            <when test=\"b\"></when>\n            <otherwise>c = 1</otherwise>\n"
                + "        </choose>\n    </select>\n</mapper>\n");
        StandInHost host = StandInHost.start(project);
        try {
            host.openEditor(xml, "4:30");
            assertTrue(host.performIntention("ChooseWhenIgnoreSqlIntention", xml));
            String text = host.openEditor(xml, null).getDocument().getText();
            // The empty b branch gets no marker, while otherwise gets one as in the first test.
            assertTrue(text.contains("<when test=\"b\"></when>\n            <otherwise>\n                <!--@ignoreSql-->c = 1</otherwise>"), text);
        } finally {
            host.close();
        }
    }
}
