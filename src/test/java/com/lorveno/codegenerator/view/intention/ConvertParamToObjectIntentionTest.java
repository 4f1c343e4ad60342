package com.lorveno.codegenerator.view.intention;

import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Convert mybatis param to object" at a mapper method of the sample project, as Alt+Enter performs it. */
class ConvertParamToObjectIntentionTest {

    @Test
    void theParamsNamingFieldsOfTheMappersEntityBecomeTheEntity() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            Path mapper = Path.of("src/main/java/com/example/mapper/OrderMapper.java");
            // Both `@Param` names are fields of Order, the mapper's entity.
            host.openEditor(mapper, "14:20"); // selectByUserIdAndStatus(@Param("userId") Long userId, @Param("status") String status)
            assertTrue(host.performIntention("ConvertParamToObjectIntention", mapper));
            String text = host.openEditor(mapper, null).getDocument().getText();
            // Both parameters become one Order parameter named after the entity.
            assertTrue(text.contains("List<Order> selectByUserIdAndStatus(Order order);"), text);
        } finally {
            host.close();
        }
    }
}
