/*
 * Holds a MAC and plugin name pair, with builder, accessors and equality generated by Lombok.
 */
package com.lorveno.codegenerator.validation2;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class LocalValidateKey {
    private String userMac;

    private String userPluginName;
}
