package com.lorveno.codegenerator.v;

import com.lorveno.codegenerator.usage.UsageStats;

/**
 * Counts one use of a job that passed the licence check (the statement test dialogs) in the usage
 * statistics, as an "other" generation.
 */
public class ActionTracker {

    public static void trackAction() {
        // Adds exactly one per call, so it must be called once per job.
        UsageStats.Companion.getInstance().addOtherGenerateCount(1);
    }
}
