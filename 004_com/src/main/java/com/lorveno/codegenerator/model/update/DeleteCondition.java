/*
 * Condition state for an update or delete query. Beyond ConditionSource it adds a deep copy
 * through Cloner and a static seed shared by the class.
 */
package com.lorveno.codegenerator.model.update;

import com.lorveno.codegenerator.model.base.ConditionSource;
import com.rits.cloning.Cloner;

public class DeleteCondition extends ConditionSource  {

    public DeleteCondition copy() {
        final Cloner cloner = Cloner.standard();

        return cloner.deepClone(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    private static int seed;

    static {
        // Static ints start at 0, so at class load the seed becomes 78 unless something assigned
        // it earlier.
        if (seed == 0) {
            seed = 78;
        }
    }

    public static void setSeed(int seed) {
        DeleteCondition.seed = seed;
    }

    public static int getSeed() {
        return seed;
    }

    /**
     * Returns 122 only when the seed is 0, and 0 otherwise. With the default 78 it returns 0;
     * after setSeed(0) it returns 122.
     */
    public static int resolveSeed()
    {
        if (seed == 0) {
            return 122;
        }
        return 0;
    }
}
