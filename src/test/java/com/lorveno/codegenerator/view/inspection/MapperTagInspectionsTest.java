package com.lorveno.codegenerator.view.inspection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

/**
 * The inspections of mapper XML tags: a column mapped twice in a resultMap, and the profile switch that silences
 * inspections inside {@code <sql>} tags.
 */
class MapperTagInspectionsTest {

    @Test
    void aColumnMappedTwiceInOneResultMapIsFlaggedAtBothPlaces(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        try {
            XmlTag resultMap = root(host.getProject(), "<resultMap id=\"BaseResultMap\"><id column=\"id\"/><result column=\"name\"/>"
                    + "<result column=\"id\"/><result column=\"ID\"/></resultMap>");
            ProblemsHolder holder = new ProblemsHolder(null, true);

            ((XmlElementVisitor) new ResultMapDuplicateColumnInspection().buildVisitor(holder, true)).visitXmlTag(resultMap);

            List<PsiElement> flagged = new ArrayList<>();
            for (ProblemDescriptor problem : holder.getResults()) {
                flagged.add(problem.getPsiElement());
            }
            XmlTag[] columns = resultMap.getSubTags();
            assertEquals(List.of(columns[0].getAttribute("column").getValueElement(), columns[2].getAttribute("column").getValueElement()), flagged);
            assertEquals(List.of("Column is mapped more than once in this resultMap", "Column is mapped more than once in this resultMap"),
                    holder.getMessages());
        } finally {
            host.close();
        }
    }

    @Test
    void inspectionsAreSilencedInSqlTagsOfMapperFilesOnlyWhenTheProfileAsks(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        try {
            Project project = host.getProject();
            XmlTag mapper = root(project, "<mapper><sql id=\"columns\">id, name</sql><select id=\"find\">select 1</select></mapper>");
            XmlTag sql = mapper.getSubTags()[0];
            PsiElement inSql = sql.getValue().getTextElements()[0];
            PsiElement inSelect = mapper.getSubTags()[1].getValue().getTextElements()[0];
            XmlTag sqlOfBeans = root(project, "<beans><sql>select 1</sql></beans>").getSubTags()[0];
            SqlTagSuppressor suppressor = new SqlTagSuppressor();

            assertFalse(suppressor.isSuppressedFor(sql, "XmlUnboundNsPrefix"));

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
        return ((XmlFile) PsiFileFactory.getInstance(project).createFileFromText("Mapper.xml", XmlFileType.INSTANCE, text)).getRootTag();
    }
}
