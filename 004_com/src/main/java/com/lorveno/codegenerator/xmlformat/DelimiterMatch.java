package com.lorveno.codegenerator.xmlformat;

import lombok.Getter;
import lombok.Setter;

/**
 * Marks a single delimiter span inside an XML text element.
 */
@Getter
@Setter
public class DelimiterMatch {
    public int start;
    public int end;
    private String suffix;
    private boolean skipped;
}
