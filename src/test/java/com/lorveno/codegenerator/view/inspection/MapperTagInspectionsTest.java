/*
 * Two checks on mapper XML tags. The first runs --inspect over OrderReportMapper.xml of the sample
 * and expects ResultMapDuplicateColumn at both places a column is mapped twice. The second builds
 * mapper PSI in memory and asks SqlTagSuppressor whether an inspection is suppressed. Suppression
 * applies only inside an sql tag under a mapper root, and only once the project profile's switch
 * is on.
 */
package com.lorveno.codegenerator.view.inspection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.EditorPassesOutput;
import standin.host.StandInHost;

/**
 * The inspections of mapper XML tags: a column mapped twice in a resultMap, and the profile switch that silences
 * inspections inside {@code <sql>} tags.
 */
class MapperTagInspectionsTest {

    @Test
    void aColumnMappedTwiceInOneResultMapIsFlaggedAtBothPlaces() {
        // A null caret position: the whole file is inspected.
        String printed = EditorPassesOutput.onSample("src/main/resources/com/example/mapper/OrderReportMapper.xml", null, "--inspect");

        // Both occurrences are reported, not just the later one.
        assertTrue(printed.contains("  line 5: Column is mapped more than once in this resultMap [ResultMapDuplicateColumn]\n"
                + "  line 7: Column is mapped more than once in this resultMap [ResultMapDuplicateColumn]\n"), printed);
    }

    @Test
    void inspectionsAreSilencedInSqlTagsOfMapperFilesOnlyWhenTheProfileAsks(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        try {
            Project project = host.getProject();
            XmlTag mapper = root(project, "<mapper><sql id=\"columns\">id, name</sql><select id=\"find\">select 1</select></mapper>");
            XmlTag sql = mapper.getSubTags()[0];
            // The text inside the sql tag, showing that suppression reaches elements nested in the
            // tag.
            PsiElement inSql = sql.getValue().getTextElements()[0];
            // Text of a select in the same mapper, which must stay unsuppressed.
            PsiElement inSelect = mapper.getSubTags()[1].getValue().getTextElements()[0];
            // This one also comes from a file named Mapper.xml, so the beans root alone rules it
            // out.
            XmlTag sqlOfBeans = root(project, "<beans><sql>select 1</sql></beans>").getSubTags()[0];
            SqlTagSuppressor suppressor = new SqlTagSuppressor();

            // The switch is off in a fresh profile, so nothing is suppressed yet.
            assertFalse(suppressor.isSuppressedFor(sql, "XmlUnboundNsPrefix"));

            // The profile belongs to the project, and each test's temp directory gives it a
            // profile of its own.
            ProjectDatasourceService.getProfile(project).setSupressSqlTagReferenceError(true);
            assertTrue(suppressor.isSuppressedFor(sql, "XmlUnboundNsPrefix"));
            assertTrue(suppressor.isSuppressedFor(inSql, "XmlUnboundNsPrefix"));
            assertFalse(suppressor.isSuppressedFor(inSelect, "XmlUnboundNsPrefix"));
            assertFalse(suppressor.isSuppressedFor(sqlOfBeans, "XmlUnboundNsPrefix"));
        } finally {
            host.close();
        }
    }

    private static XmlTag root(Project project, String text) {
        // Every tag built here lives in a file of the same name; only the root tag differs.
        return ((XmlFile) PsiFileFactory.getInstance(project).createFileFromText("Mapper.xml", XmlFileType.INSTANCE, text)).getRootTag();
    }
}
