/*
 * Parses a Java file with a two-literal @Select annotation and runs InjectionAnalyzer over it,
 * checking both parts of the result. Each piece is a prefix, a range of a host literal and a
 * suffix; joined in order, the pieces give the SQL injected into the literals. The host entries
 * list the #{…} and ${…} tokens of each literal by offset.
 */
package com.lorveno.codegenerator.view.completion2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorveno.codegenerator.injector.InjectionPiece;
import com.lorveno.codegenerator.injector.SqlFragmentParser;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;

/** The SQL the annotation injector puts into the literals of a statement annotation (real Java PSI). */
class InjectionAnalyzerTest {

    @Test
    void literalsOfAStatementAnnotationAreSqlWithTheirParametersReplaced() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            // Two literals, so the result spans two hosts; the first ends with a parameter
            // carrying a jdbcType, the second with a ${} expression.
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.java",
                    JavaLanguage.INSTANCE,
                    "interface UserMapper {\n"
                            + "  @org.apache.ibatis.annotations.Select({\"select * from user where id = #{id,jdbcType=BIGINT}\","
                            + " \" and name like ${pattern}\"}) Object find(long id, String pattern);\n"
                            + "}\n");
            // Takes the Select annotation of the only method of the only class.
            PsiAnnotation annotation = file.getClasses()[0].getMethods()[0].getModifierList().getAnnotations()[0];

            InjectionResult result = InjectionAnalyzer.analyze(annotation);

            StringBuilder sql = new StringBuilder();
            for (InjectionPiece piece : result.getPieces()) {
                // The expected text below starts with select rather than a quote, so the ranges
                // leave out each literal's quote characters.
                sql.append(piece.getPrefix())
                        .append(piece.getHost().getText(), piece.getRange().getStart(), piece.getRange().getEnd())
                        .append(piece.getSuffix());
            }
            // In the joined SQL the #{id,jdbcType=BIGINT} parameter reads as $(id), keeping only
            // its name. The ${pattern} expression is absent, and the two literals meet at the
            // second one's leading space.
            assertEquals("select * from user where id = $(id) and name like ", sql.toString());
            List<String> tokens = new ArrayList<>();
            for (XmlInjectionHostEntry entry : result.getHostEntries()) {
                for (SqlFragmentParser.SqlToken token : entry.getTokens()) {
                    // Token offsets are relative to the entry, so the entry's offset is added to
                    // find each token in the host's text.
                    tokens.add(entry.getHost().getText().substring(token.getStart() + entry.getOffset(), token.getEnd() + entry.getOffset())
                            + (token.isParam() ? " expression" : " parameter"));
                }
            }
            // Both tokens appear in source order; by the labels above, the #{…} token has isParam
            // false and the ${…} token has it true.
            assertEquals(List.of("#{id,jdbcType=BIGINT} parameter", "${pattern} expression"), tokens);
        } finally {
            host.close();
        }
    }
}
