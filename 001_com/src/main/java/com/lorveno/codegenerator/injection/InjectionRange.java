package com.lorveno.codegenerator.injection;

import com.lorveno.codegenerator.xmlformat.OffsetPair;

/**
 * Start and end offsets of the part of a host that an InjectionBuffer covers: the same pair as
 * 004's OffsetPair, under the name the injection code uses.
 */
public class InjectionRange extends OffsetPair {

    /**
     * Adds no state; start and end go to OffsetPair unchanged.
     */
    public InjectionRange(int start, int end) {
        super(start, end);
    }
}
