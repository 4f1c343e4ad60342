/*
 * Opens a mapper of the sample project at two caret positions to see where the intention is
 * offered and what stops it. It then builds a call of a mapper method with MethodCallBuilder and
 * compiles that call with the system Java compiler. The first test keeps one host open for both
 * positions, while the second closes its host before compiling because it needs only the call
 * string.
 */
package com.lorveno.codegenerator.view;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.lorveno.codegenerator.ai.MethodCallBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The test-case intention on the sample project: where Alt+Enter offers it, and that the licence check is what stops it
 * (behind the check it is generate_mapper_testcase's work, tested in GenerateMapperTestcaseToolTest).
 */
class GenerateMybatisTestCaseIntentionTest {

    @Test
    void offeredOnMapperMethodsAndStoppedByTheLicenceCheck() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        Path mapper = Path.of("src/main/java/com/example/mapper/UserMapper.java");
        try {
            // not on the header of a mapper that is no MyBatis-Plus / MyBatis-Flex one
            host.openEditor(mapper, "10:20");
            // On the interface header the intention is not available, so performIntention returns
            // false.
            assertFalse(host.performIntention("GenerateMybatisTestCaseIntention", mapper));
            host.openEditor(mapper, "11:30"); // selectById
            // On a mapper method the intention runs and throws, and any Throwable is accepted
            // because its stack trace is what gets checked.
            Throwable stopped = assertThrows(Throwable.class, () -> host.performIntention("GenerateMybatisTestCaseIntention", mapper));
            StringWriter trace = new StringWriter();
            stopped.printStackTrace(new PrintWriter(trace));
            // its strings are hidden (README, 004): it fails at class load and grants nothing
            assertTrue(trace.toString().contains("com.lorveno.codegenerator.license.LicenseChecker"), trace.toString());
        } finally {
            host.close();
        }
    }

    @Test
    void theTestMethodsCallOfTheMapperMethodCompilesForEveryParameterType(@TempDir Path dir) throws Exception {
        // There is one parameter of each primitive, each wrapper and String, so every kind of
        // argument the builder writes must compile.
        String mapper = "interface M {\n  void find(int a, long b, double c, float d, boolean e, short f, byte g, char h, Integer i, Long j,"
                + " Double k, Float l, Boolean m, Short n, Byte o, Character p, String q);\n}\n";
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        String call;
        try {
            PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("M.java", JavaLanguage.INSTANCE, mapper, true, false);
            // The receiver is named mapper to match the parameter of T.t, the method the call is
            // placed into.
            call = MethodCallBuilder.INSTANCE.buildCallStatement(file.getClasses()[0].getMethods()[0], "mapper");
        } finally {
            host.close();
        }
        // The interface and a class calling it share one file, so the call resolves against M with
        // no other sources.
        Files.writeString(dir.resolve("M.java"), mapper + "class T {\n  void t(M mapper) {\n    " + call + "\n  }\n}\n");
        // javac returns 0 only when compilation succeeds, and the call string serves as the
        // failure message.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), dir.resolve("M.java").toString()), call);
    }
}
