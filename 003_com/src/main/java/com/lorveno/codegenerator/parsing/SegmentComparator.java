package com.lorveno.codegenerator.parsing;

import java.util.Comparator;

final class SegmentComparator implements Comparator<Segment> {
    @Override
    public int compare(Segment o1, Segment o2) {
        // Orders by start ascending; end and label are ignored, so equal starts tie.
        return o1.getStart() - o2.getStart();
    }
}
