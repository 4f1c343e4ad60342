/*
 * Counts three kinds of code generation, keeping all-time totals, per-month buckets keyed by
 * "yyyy-MM", and first and last use times in one State object that the platform saves and restores
 * through getState and loadState. Each add method raises the all-time counter and the current
 * month's bucket by the same amount. Snapshot methods copy the counts for all time, this month or
 * this year, which is summed from the monthly keys, together with the stored prices. Snapshot then
 * derives a total, a weighted usage, an estimated cost and a priced cost, and getInstance returns
 * the service instance.
 */
package com.lorveno.codegenerator.usage

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The served @Service has no level; without one it is an application service, as APP asked.
@Service
@State(name = "MyBatisUsageCount", storages = [Storage("mybatisUsageCount.xml")])
class UsageStats : PersistentStateComponent<UsageStats.State> {

    /**
     * Counters for one month; they are vars so an add can raise them in place inside the monthly
     * map.
     */
    data class PeriodUsage(
        var methodNameSqlCount: Long = 0,
        var tableCodeGenerateCount: Long = 0,
        var otherGenerateCount: Long = 0
    )

    /**
     * Every field has a default, so a new State starts with zero counts, no times and the
     * companion's default prices.
     */
    data class State(
        var methodNameSqlCount: Long = 0,
        var tableCodeGenerateCount: Long = 0,
        var otherGenerateCount: Long = 0,
        var firstUsedAt: Long = 0,
        var lastUsedAt: Long = 0,
        var monthlyStats: MutableMap<String, PeriodUsage> = mutableMapOf(),
        var methodNameSqlCny: Double = DEFAULT_METHOD_NAME_SQL_CNY,
        var tableCodeCny: Double = DEFAULT_TABLE_CODE_CNY,
        var otherGenerateCny: Double = DEFAULT_OTHER_GENERATE_CNY
    )

    data class Pricing(
        val methodNameSqlCny: Double,
        val tableCodeCny: Double,
        val otherGenerateCny: Double
    )

    /**
     * An immutable copy made under the lock; firstUsedAt and lastUsedAt are always the all-time
     * values, even in month and year snapshots.
     */
    data class Snapshot(
        val periodName: String,
        val methodNameSqlCount: Long,
        val tableCodeGenerateCount: Long,
        val otherGenerateCount: Long,
        val firstUsedAt: Long,
        val lastUsedAt: Long,
        val pricing: Pricing,
    ) {
        /**
         * Plain count with no weights, e.g. 2 + 1 + 0 = 3.
         */
        val totalCount: Long
            get() = methodNameSqlCount + tableCodeGenerateCount + otherGenerateCount

        // Each kind of generation counts with its own weight
        val weightedUsage: Long
            get() = methodNameSqlCount * METHOD_NAME_SQL_WEIGHT +
                tableCodeGenerateCount * TABLE_CODE_WEIGHT +
                otherGenerateCount * OTHER_GENERATE_WEIGHT

        // Rate applies per million weighted units
        val estimatedCost: Double
            get() = weightedUsage * COST_RATE_PER_MILLION / 1_000_000

        /**
         * Uses the per-kind prices rather than the weights: with default prices, 2 method SQL and
         * 1 table give 2 × 0.30 + 0.50 = 1.10, while the same counts give weightedUsage 2 × 1500 +
         * 12000 = 15000 and estimatedCost 15000 × 0.21 / 1000000 = 0.00315.
         */
        val pricedCost: Double
            get() = methodNameSqlCount * pricing.methodNameSqlCny +
                tableCodeGenerateCount * pricing.tableCodeCny +
                otherGenerateCount * pricing.otherGenerateCny
    }

    /**
     * resetState and loadState replace this whole object, so code must read it again rather than
     * keep a reference.
     */
    private var state = State()

    /**
     * Reads and swaps the whole State without the instance lock that the add and snapshot methods
     * take.
     */
    var usageState: State
        get() = state
        set(value) {
            state = value
        }

    /**
     * Hands over the live object, so the saved data holds the current counts and prices.
     */
    override fun getState(): State = usageState

    override fun loadState(state: State) {
        usageState = state
    }

    @Synchronized
    fun addMethodNameSqlCount(i: Int = 1) {
        // Zero or negative amounts return here, changing neither counts nor times.
        if (i <= 0) return
        touchTimestamps()
        state.methodNameSqlCount += i
        // The current month's bucket gets the same amount, which is what lets the year snapshot be
        // rebuilt from monthly buckets alone.
        getOrCreateMonthlyUsage().methodNameSqlCount += i
    }

    @Synchronized
    fun addTableCodeGenerateCount(i: Int = 1) {
        if (i <= 0) return
        touchTimestamps()
        state.tableCodeGenerateCount += i
        getOrCreateMonthlyUsage().tableCodeGenerateCount += i
    }

    @Synchronized
    fun addOtherGenerateCount(i: Int = 1) {
        if (i <= 0) return
        touchTimestamps()
        state.otherGenerateCount += i
        getOrCreateMonthlyUsage().otherGenerateCount += i
    }

    @Synchronized
    fun resetState() {
        // Replaces prices too, so they fall back to the defaults.
        state = State()
    }

    @Synchronized
    fun getPricing(): Pricing {
        return Pricing(
            methodNameSqlCny = state.methodNameSqlCny,
            tableCodeCny = state.tableCodeCny,
            otherGenerateCny = state.otherGenerateCny
        )
    }

    @Synchronized
    fun setPricing(methodNameSqlCny: Double, tableCodeCny: Double, otherGenerateCny: Double) {
        state.methodNameSqlCny = methodNameSqlCny
        state.tableCodeCny = tableCodeCny
        state.otherGenerateCny = otherGenerateCny
    }

    @Synchronized
    fun getAllTimeSnapshot(): Snapshot {
        return Snapshot(
            periodName = "All time",
            methodNameSqlCount = state.methodNameSqlCount,
            tableCodeGenerateCount = state.tableCodeGenerateCount,
            otherGenerateCount = state.otherGenerateCount,
            firstUsedAt = state.firstUsedAt,
            lastUsedAt = state.lastUsedAt,
            pricing = getPricing()
        )
    }

    @Synchronized
    fun getCurrentMonthSnapshot(): Snapshot {
        val period = currentMonthKey()
        // A month with no adds yet has no entry; an empty PeriodUsage gives zeros without adding
        // one to the map.
        val usage = state.monthlyStats[period] ?: PeriodUsage()
        return Snapshot(
            periodName = period,
            methodNameSqlCount = usage.methodNameSqlCount,
            tableCodeGenerateCount = usage.tableCodeGenerateCount,
            otherGenerateCount = usage.otherGenerateCount,
            firstUsedAt = state.firstUsedAt,
            lastUsedAt = state.lastUsedAt,
            pricing = getPricing()
        )
    }

    @Synchronized
    fun getCurrentYearSnapshot(): Snapshot {
        val year = currentYearKey()
        val total = PeriodUsage()
        // Only keys made of the current year, a dash and a month match, so other years' buckets
        // are left out.
        state.monthlyStats.forEach { (period, usage) ->
            if (period.startsWith("$year-")) {
                total.methodNameSqlCount += usage.methodNameSqlCount
                total.tableCodeGenerateCount += usage.tableCodeGenerateCount
                total.otherGenerateCount += usage.otherGenerateCount
            }
        }
        return Snapshot(
            periodName = year,
            methodNameSqlCount = total.methodNameSqlCount,
            tableCodeGenerateCount = total.tableCodeGenerateCount,
            otherGenerateCount = total.otherGenerateCount,
            firstUsedAt = state.firstUsedAt,
            lastUsedAt = state.lastUsedAt,
            pricing = getPricing()
        )
    }

    private fun touchTimestamps() {
        val now = System.currentTimeMillis()
        // Zero means never used, so firstUsedAt is set once and then kept.
        if (state.firstUsedAt <= 0) {
            state.firstUsedAt = now
        }
        state.lastUsedAt = now
    }

    private fun getOrCreateMonthlyUsage(): PeriodUsage {
        // getOrPut creates the bucket on the first add of a new month.
        return state.monthlyStats.getOrPut(currentMonthKey()) { PeriodUsage() }
    }

    private fun currentMonthKey(): String {
        // A new formatter on each call, using the default time zone to decide where a month
        // begins; Locale.US keeps the key in ASCII digits.
        return SimpleDateFormat("yyyy-MM", Locale.US).format(Date())
    }

    private fun currentYearKey(): String {
        return SimpleDateFormat("yyyy", Locale.US).format(Date())
    }

    companion object {
        /**
         * The weights feed only weightedUsage.
         */
        const val METHOD_NAME_SQL_WEIGHT = 1_500L
        const val TABLE_CODE_WEIGHT = 12_000L
        const val OTHER_GENERATE_WEIGHT = 2_000L
        const val COST_RATE_PER_MILLION = 0.21
        const val DEFAULT_CNY_RATE = 7.2
        const val DEFAULT_OTHER_GENERATE_CNY = 0.30
        const val DEFAULT_TABLE_CODE_CNY = 0.50
        const val DEFAULT_METHOD_NAME_SQL_CNY = 0.30

        fun getInstance(): UsageStats =
            ApplicationManager.getApplication().getService(UsageStats::class.java)
    }
}
