/*
 * Lombok @Data bean that pairs an error message with a user message.
 */
package com.lorveno.codegenerator.validate.sendToSeverRequest;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class RawLogRequest {
    @Getter
    @Setter
    private static String sharedValue = "";
    private String errorMsg;
    private String userMsg;
}
