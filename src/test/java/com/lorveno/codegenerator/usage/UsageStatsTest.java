/*
 * Exercises the usage counters on a fresh UsageStats instead of the shared one. Each add goes to
 * both the all-time and the current-month counts, snapshots weight and price those counts, and the
 * year snapshot sums only months of the current year.
 */
package com.lorveno.codegenerator.usage;

import org.junit.jupiter.api.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UsageStatsTest {

    @Test
    void countsGoToTheTotalsAndTheCurrentMonthAndArePriced() {
        UsageStats stats = new UsageStats();
        stats.addMethodNameSqlCount(2);
        stats.addTableCodeGenerateCount(1);
        stats.addOtherGenerateCount(0);
        // A zero and a negative amount both leave the other-generation count at 0, so the total
        // stays 2 + 1 = 3.
        stats.addOtherGenerateCount(-3);

        UsageStats.Snapshot month = stats.getCurrentMonthSnapshot();
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), month.getPeriodName());
        assertEquals(3, month.getTotalCount());
        // The weights are 1500 per method-name SQL and 12000 per table generation: 2 x 1500 +
        // 12000 = 15000.
        assertEquals(2 * 1500 + 12000, month.getWeightedUsage());
        assertEquals(2 * 0.30 + 0.50, month.getPricedCost(), 1e-9);

        // Custom prices also apply to the all-time snapshot: 2 x 1.0 + 1 x 2.0 = 4.0.
        stats.setPricing(1.0, 2.0, 3.0);
        assertEquals(2 * 1.0 + 2.0, stats.getAllTimeSnapshot().getPricedCost(), 1e-9);
        // resetState clears the counts and brings the prices back to their defaults, checked
        // through the 0.30 for method-name SQL.
        stats.resetState();
        assertEquals(0, stats.getAllTimeSnapshot().getTotalCount());
        assertEquals(0.30, stats.getPricing().getMethodNameSqlCny(), 1e-9);
    }

    @Test
    void theYearSumsOnlyMonthsOfTheCurrentYear() {
        UsageStats stats = new UsageStats();
        String year = new SimpleDateFormat("yyyy").format(new Date());
        stats.getUsageState().getMonthlyStats().put(year + "-01", new UsageStats.PeriodUsage(4, 0, 0));
        // The 1999 month is outside the current year, so its 50 never reaches the sum.
        stats.getUsageState().getMonthlyStats().put("1999-01", new UsageStats.PeriodUsage(50, 0, 0));
        stats.addMethodNameSqlCount(1);

        UsageStats.Snapshot snapshot = stats.getCurrentYearSnapshot();
        assertEquals(year, snapshot.getPeriodName());
        // January of this year plus the current month (one entry when run in January): 4 + 1.
        assertEquals(5, snapshot.getMethodNameSqlCount());
    }
}
