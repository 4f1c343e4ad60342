/*
 * Lombok @Data bean holding a stored MAC string and a user-reported MAC string.
 */
package com.lorveno.codegenerator.validate.sendToSeverRequest;

import lombok.Data;

@Data
public class ErrorMacRequest {
    private String  storedMac;

    private String userErrorMac;
}
