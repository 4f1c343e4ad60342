/*
 * Nesting level that starts at 1, capped by maxLevel 500.
 */
package com.lorveno.codegenerator.xmlformat;

import lombok.Data;

@Data
public class FormatContext {
    private int level = 1;
    private int maxLevel = 500;
}
