package com.lorveno.codegenerator.view.inspection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

/**
 * The inspections of mapper XML tags, on plain tags (the core has no XML PSI): a column mapped twice in a
 * resultMap, and the profile switch that silences inspections inside {@code <sql>} tags.
 */
class MapperTagInspectionsTest {

    @Test
    void aColumnMappedTwiceInOneResultMapIsFlaggedAtBothPlaces() {
        XmlTag id = tag("id", Map.of("column", "id"), Map.of());
        XmlTag name = tag("result", Map.of("column", "name"), Map.of());
        XmlTag again = tag("result", Map.of("column", "id"), Map.of());
        XmlTag upper = tag("result", Map.of("column", "ID"), Map.of());
        XmlTag resultMap = tag("resultMap", Map.of("id", "BaseResultMap"), Map.of("getSubTags", new XmlTag[]{id, name, again, upper}));
        ProblemsHolder holder = new ProblemsHolder(null, true);

        ((XmlElementVisitor) new ResultMapDuplicateColumnInspection().buildVisitor(holder, true)).visitXmlTag(resultMap);

        List<PsiElement> flagged = new ArrayList<>();
        for (ProblemDescriptor problem : holder.getResults()) {
            flagged.add(problem.getPsiElement());
        }
        assertEquals(List.of(id.getAttribute("column").getValueElement(), again.getAttribute("column").getValueElement()), flagged);
        assertEquals(List.of("Column is mapped more than once in this resultMap", "Column is mapped more than once in this resultMap"),
                holder.getMessages());
    }

    @Test
    void inspectionsAreSilencedInSqlTagsOfMapperFilesOnlyWhenTheProfileAsks(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        try {
            Project project = host.getProject();
            XmlTag mapper = tag("mapper", Map.of(), Map.of());
            XmlFile mapperFile = psi(XmlFile.class, Map.of("getRootTag", mapper));
            XmlFile beansFile = psi(XmlFile.class, Map.of("getRootTag", tag("beans", Map.of(), Map.of())));
            XmlTag sql = tag("sql", Map.of(), Map.of("getProject", project, "getContainingFile", mapperFile, "getContext", mapper));
            XmlTag select = tag("select", Map.of(), Map.of("getProject", project, "getContainingFile", mapperFile, "getContext", mapper));
            PsiElement inSql = psi(PsiElement.class, Map.of("getProject", project, "getContainingFile", mapperFile, "getContext", sql));
            PsiElement inSelect = psi(PsiElement.class, Map.of("getProject", project, "getContainingFile", mapperFile, "getContext", select));
            XmlTag sqlOfBeans = tag("sql", Map.of(), Map.of("getProject", project, "getContainingFile", beansFile, "getContext", mapper));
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

    /** A tag with its attributes (each with its value element) and other answers. */
    private static XmlTag tag(String name, Map<String, String> attributes, Map<String, Object> answers) {
        Map<String, XmlAttribute> attributeElements = new HashMap<>();
        attributes.forEach((key, value) -> attributeElements.put(key, psi(XmlAttribute.class,
                Map.of("getName", key, "getValue", value, "getValueElement", psi(XmlAttributeValue.class, Map.of("getValue", value))))));
        Map<String, Object> all = new HashMap<>(answers);
        all.put("getName", name);
        all.put("getAttributeValue", (Function<Object[], Object>) args -> attributes.get((String) args[0]));
        all.put("getAttribute", (Function<Object[], Object>) args -> attributeElements.get((String) args[0]));
        return psi(XmlTag.class, all);
    }

    @SuppressWarnings("unchecked")
    private static <T> T psi(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return type.getSimpleName();
                default:
                    Object answer = answers.get(method.getName());
                    if (answer instanceof Function) {
                        return ((Function<Object[], Object>) answer).apply(args);
                    }
                    return answer == null && method.getReturnType() == boolean.class ? false : answer;
            }
        }));
    }
}
