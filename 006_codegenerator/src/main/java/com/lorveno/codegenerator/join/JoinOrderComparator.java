package com.lorveno.codegenerator.join;

import java.util.Comparator;

/**
 * Orders join items as collections, then associations, then JSON results. GenerateJoinAction
 * puts each one first in the new result map, so the map ends as results, associations,
 * collections: the order the mapper DTD asks for.
 */
public class JoinOrderComparator<T extends JoinItem> implements Comparator<T> {
    @Override
    public int compare(T left, T right) {
        return Integer.compare(rank(left), rank(right));
    }

    /**
     * Collection 0, association 1, JSON 2; a one to one ranks 1 even with its JSON flag set.
     */
    private static int rank(JoinItem item) {
        if (item.isSingle()) {
            return 1;
        }
        return item.isJson() ? 2 : 0;
    }
}
