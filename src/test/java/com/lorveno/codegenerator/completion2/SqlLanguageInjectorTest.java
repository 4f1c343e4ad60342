package com.lorveno.codegenerator.completion2;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SqlLanguageInjectorTest {

    @Test
    void sqlGoesIntoTheLiteralsOfMyBatisStatementAnnotationsOnlyWithoutTheQuotes() {
        // The host is opened on the sample project and closed in the finally block, so a failed
        // assertion still releases it.
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.java",
                    JavaLanguage.INSTANCE,
                    "interface UserMapper {\n"
                            + "  @org.apache.ibatis.annotations.Select(\"select * from user where id = #{id}\") Object find(long id);\n"
                            + "  @org.apache.ibatis.annotations.Delete(\"\") int clear();\n"
                            + "  @java.lang.SuppressWarnings(\"select 1\") void other();\n"
                            + "}\n");
            SqlLanguageInjector injector = new SqlLanguageInjector();
            List<String> places = new ArrayList<>();
            for (PsiMethod method : file.getClasses()[0].getMethods()) {
                PsiLiteralExpression literal = PsiTreeUtil.findChildOfType(method, PsiLiteralExpression.class);
                // The literal is also the injection host. The callback ignores prefix and suffix
                // and slices the literal's text by the range, which yields the content without
                // quotes. That is why the clear entry ends in a bare space.
                injector.getLanguagesToInject((PsiLanguageInjectionHost) literal,
                        (language, range, prefix, suffix) -> places.add(method.getName() + " " + language.getID() + " "
                                + range.substring(literal.getText())));
            }

            assertEquals(List.of("find SQL select * from user where id = #{id}", "clear SQL "), places);
        } finally {
            host.close();
        }
    }
}
