/*
 * Three tests of moving an annotated SQL statement into a mapper XML. The first builds an
 * in-memory interface with four methods and records, for each one, whether the intention is
 * offered and which row class PsiClassResolver yields. The second runs the intention on the sample
 * OrderMapper, then checks the select element added to OrderMapper.xml and that the annotation is
 * gone from the Java. The third first inserts SQL with < and & and checks that both are escaped in
 * the XML. Each test starts its own host and closes it in finally.
 */
package com.lorveno.codegenerator.view.intention;

import com.lorveno.codegenerator.view.resolve.PsiClassResolver;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Move statement to xml": offered on methods with a statement annotation; the row class it gives the statement. */
class MoveStatementToXmlIntentionTest {

    @Test
    void offeredOnStatementAnnotationsAndTypedByTheRowClass() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            // Fully qualified names let the in-memory file resolve without imports. The four
            // methods cover a List, an array, an Optional and a @SelectProvider method with a
            // plain Long.
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.java",
                    JavaLanguage.INSTANCE,
                    "interface UserMapper {\n"
                            + "  @org.apache.ibatis.annotations.Select(\"select name from user\") java.util.List<java.lang.String> names();\n"
                            + "  @org.apache.ibatis.annotations.Select(\"select id from user\") java.lang.Long[] ids();\n"
                            + "  @org.apache.ibatis.annotations.Select(\"select max(id) from user\") java.util.Optional<java.lang.Integer> maxId();\n"
                            + "  @org.apache.ibatis.annotations.SelectProvider(type = Object.class) java.lang.Long count();\n"
                            + "}\n");
            MoveStatementToXmlIntention intention = new MoveStatementToXmlIntention();
            List<Boolean> offered = new ArrayList<>();
            List<String> rowClasses = new ArrayList<>();
            // getMethods returns methods in source order, so position i in both lists belongs to
            // the i-th declared method.
            for (PsiMethod method : file.getClasses()[0].getMethods()) {
                // A null editor is passed, so availability is judged from the method's name
                // identifier alone.
                offered.add(intention.isAvailable(host.getProject(), null, method.getNameIdentifier()));
                // With false, the resolver unwraps the container. List<String> gives String,
                // Long[] gives Long and Optional<Integer> gives Integer, while the plain Long of
                // count stays Long.
                rowClasses.add(PsiClassResolver.resolve(method, false).getPsiClass().get().getQualifiedName());
            }
            // Only count, the @SelectProvider method, is not offered, yet its row class still
            // resolves to Long in the next check.
            assertEquals(List.of(true, true, true, false), offered);
            assertEquals(List.of("java.lang.String", "java.lang.Long", "java.lang.Integer", "java.lang.Long"), rowClasses);
            // With true, the resolver keeps the container, so names() resolves to java.util.List
            // itself.
            assertEquals("java.util.List", PsiClassResolver.resolve(file.getClasses()[0].getMethods()[0], true).getPsiClass().get().getQualifiedName());
        } finally {
            host.close();
        }
    }

    @Test
    void theAnnotatedStatementGoesIntoTheMapperXmlOfItsInterface() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            Path mapper = Path.of("src/main/java/com/example/mapper/OrderMapper.java");
            host.openEditor(mapper, "19:25"); // selectByStatus, annotated with @Select
            assertTrue(host.performIntention("MoveStatementToXmlIntention", mapper));
            String xml = host.openEditor(Path.of("src/main/resources/com/example/mapper/OrderMapper.xml"), null).getDocument().getText();
            // The new select is the last element before </mapper>. Its resultType is Order, the
            // element type of List<Order>, and the SQL sits on its own indented line.
            assertTrue(xml.contains("<select id=\"selectByStatus\" resultType=\"com.example.entity.Order\">\n"
                    + "        select id, user_id, status, amount, create_time from orders where status = #{status}\n    </select>\n</mapper>"), xml);
            String java = host.openEditor(mapper, null).getDocument().getText();
            assertFalse(java.contains("@Select(\"select id, user_id, status, amount, create_time"), java); // moved, not copied
        } finally {
            host.close();
        }
    }

    @Test
    void theLessThanAndAmpersandOfPlainSqlBecomeEntitiesInTheXml() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            Path mapper = Path.of("src/main/java/com/example/mapper/OrderMapper.java");
            Document document = host.openEditor(mapper, "19:25").getDocument();
            // at is the offset where the existing condition starts, so the inserted text lands
            // just before status = #{status}.
            int at = document.getText().indexOf("status = #{status}");
            // the user writes a condition with < and & in the annotation's SQL
            WriteCommandAction.runWriteCommandAction(host.getProject(), () -> document.replaceString(at, at, "amount < 5 and status <> 'a&b' and "));
            // Committing brings the PSI in step with the edited text; without it the intention
            // would still read the annotation's old SQL.
            PsiDocumentManager.getInstance(host.getProject()).commitDocument(document);
            assertTrue(host.performIntention("MoveStatementToXmlIntention", mapper));
            String xml = host.openEditor(Path.of("src/main/resources/com/example/mapper/OrderMapper.xml"), null).getDocument().getText();
            // < becomes &lt;, <> becomes &lt;&gt; and & becomes &amp;, while the quotes and
            // #{status} are left as written.
            assertTrue(xml.contains("from orders where amount &lt; 5 and status &lt;&gt; 'a&amp;b' and status = #{status}\n"), xml);
        } finally {
            host.close();
        }
    }
}
