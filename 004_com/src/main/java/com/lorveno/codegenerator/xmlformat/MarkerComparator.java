/*
 * Orders delimiter matches by ascending start. Starts 3 and 8 give -5, so 3 sorts first.
 */
package com.lorveno.codegenerator.xmlformat;

import java.util.Comparator;

/**
 * Orders markers by their start offset.
 */
final class MarkerComparator implements Comparator<DelimiterMatch> {

    @Override
    public int compare(DelimiterMatch first, DelimiterMatch second) {
        return first.getStart() - second.getStart();
    }
}
