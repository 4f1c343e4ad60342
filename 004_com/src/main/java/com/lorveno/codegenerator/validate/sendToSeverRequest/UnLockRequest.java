/*
 * Lombok @Data bean that carries a paidKey and userPluginName, with generated accessors, equals,
 * hashCode and toString.
 */
package com.lorveno.codegenerator.validate.sendToSeverRequest;

import lombok.Data;

@Data
public class UnLockRequest {
    private String paidKey;
    private String userPluginName;
}
