/*
 * Runs the page-query intention on the @Select method of the sample OrderMapper with System.out
 * captured and StandInUser.ok set to true. It then checks that the captured output holds the
 * browse line for the PageHelper project page. Both globals are put back in the finally block, so
 * later tests see neither the capture nor the flag.
 */
package com.lorveno.codegenerator.view.intention;

import org.junit.jupiter.api.Test;
import standin.host.StandInHost;
import standin.host.StandInUser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Generate page query" on an annotated mapper method of the sample project, whose libraries hold no PageHelper. */
class GeneratePageQueryActionTest {

    @Test
    void withoutPageHelperItOffersItsPage() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        StandInUser.ok = true;
        try {
            Path mapper = Path.of("src/main/java/com/example/mapper/OrderMapper.java");
            host.openEditor(mapper, "19:20"); // List<Order> selectByStatus(...) under @Select
            // Output is redirected only after the editor is opened, so the buffer holds what the
            // intention prints.
            System.setOut(new PrintStream(shown, true));
            assertTrue(host.performIntention("GeneratePageQueryAction", mapper));
        } finally {
            System.setOut(out);
            StandInUser.ok = false;
            host.close();
        }
        // The check runs after finally, once System.out is restored, so a failure message prints
        // normally.
        assertTrue(shown.toString().contains("browse https://github.com/pagehelper/Mybatis-PageHelper"), shown.toString());
    }
}
