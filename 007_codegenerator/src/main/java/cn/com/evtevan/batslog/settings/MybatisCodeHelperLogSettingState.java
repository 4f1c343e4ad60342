/*
 * Keeps the SQL-log console options of one project and has the platform store them in
 * mybatisCodeHelperLog.xml. getInstance returns the project's single service object; the platform
 * calls getState on it when saving and loadState with a freshly read copy when opening, and the
 * getter and setter pairs expose each field as a saved property. Until a saved state is loaded,
 * every field keeps the default written on it.
 */
package cn.com.evtevan.batslog.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Per-project settings of the SQL-log console: the prefixes that mark MyBatis' "Preparing:" and
 * "Parameters:" lines, and how paired statements are written to the SQL log.
 */
@State(name = "MybatisCodeHelperLogSettingState", storages = @Storage("mybatisCodeHelperLog.xml"))
public class MybatisCodeHelperLogSettingState implements PersistentStateComponent<MybatisCodeHelperLogSettingState> {

    /**
     * Default matches the text MyBatis logs before the SQL of a statement it is about to run.
     */
    private String sqlPrefix = "Preparing:";

    /**
     * Default matches the text MyBatis logs before the bound parameter values of that statement.
     */
    private String paramsPrefix = "Parameters:";

    /**
     * Longest preparing line plus parameter line that is still filled in the console.
     */
    private int maxPrepareAndParameterLength = 10000;

    private boolean removeDuplicateSql = false;

    /**
     * Milliseconds within which the same statement with the same parameters counts as a duplicate.
     */
    private long removeDuplicateTimeInterval = 1000;

    /**
     * Comma-separated texts; a filled statement containing one of them is not logged.
     */
    private String ignoreSqlContains = "";

    private boolean autoJumpOut = false;

    /**
     * Pattern letters follow Java's date formatting: four-digit year, month, day, then 24-hour
     * hours, minutes and seconds.
     */
    private String timeFormat = "yyyy-MM-dd HH:mm:ss";

    private boolean addTimestamp = true;

    private boolean formatSql = true;

    /**
     * Returns the single instance the platform keeps for this project, which needs the class
     * registered as a project service; it holds the last loaded values or the defaults.
     */
    public static MybatisCodeHelperLogSettingState getInstance(Project project) {
        return project.getService(MybatisCodeHelperLogSettingState.class);
    }

    /**
     * Returns this object, not a copy, so whatever the setters last wrote is what the platform
     * serializes on its next save.
     */
    @Override
    public MybatisCodeHelperLogSettingState getState() {
        return this;
    }

    /**
     * Copies each of the ten fields from the state the platform read; a field added to the class
     * must also be copied here, or its saved value is dropped on load and the default stays.
     */
    @Override
    public void loadState(@NotNull MybatisCodeHelperLogSettingState state) {
        this.sqlPrefix = state.sqlPrefix;
        this.paramsPrefix = state.paramsPrefix;
        this.maxPrepareAndParameterLength = state.maxPrepareAndParameterLength;
        this.removeDuplicateSql = state.removeDuplicateSql;
        this.removeDuplicateTimeInterval = state.removeDuplicateTimeInterval;
        this.ignoreSqlContains = state.ignoreSqlContains;
        this.autoJumpOut = state.autoJumpOut;
        this.timeFormat = state.timeFormat;
        this.addTimestamp = state.addTimestamp;
        this.formatSql = state.formatSql;
    }

    public String getSqlPrefix() {
        return sqlPrefix;
    }

    public void setSqlPrefix(String sqlPrefix) {
        this.sqlPrefix = sqlPrefix;
    }

    public String getParamsPrefix() {
        return paramsPrefix;
    }

    public void setParamsPrefix(String paramsPrefix) {
        this.paramsPrefix = paramsPrefix;
    }

    public int getMaxPrepareAndParameterLength() {
        return maxPrepareAndParameterLength;
    }

    public void setMaxPrepareAndParameterLength(int maxPrepareAndParameterLength) {
        this.maxPrepareAndParameterLength = maxPrepareAndParameterLength;
    }

    public boolean getRemoveDuplicateSql() {
        return removeDuplicateSql;
    }

    public void setRemoveDuplicateSql(boolean removeDuplicateSql) {
        this.removeDuplicateSql = removeDuplicateSql;
    }

    public long getRemoveDuplicateTimeInterval() {
        return removeDuplicateTimeInterval;
    }

    public void setRemoveDuplicateTimeInterval(long removeDuplicateTimeInterval) {
        this.removeDuplicateTimeInterval = removeDuplicateTimeInterval;
    }

    public String getIgnoreSqlContains() {
        return ignoreSqlContains;
    }

    public void setIgnoreSqlContains(String ignoreSqlContains) {
        this.ignoreSqlContains = ignoreSqlContains;
    }

    public boolean getAutoJumpOut() {
        return autoJumpOut;
    }

    public void setAutoJumpOut(boolean autoJumpOut) {
        this.autoJumpOut = autoJumpOut;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public boolean getAddTimestamp() {
        return addTimestamp;
    }

    public void setAddTimestamp(boolean addTimestamp) {
        this.addTimestamp = addTimestamp;
    }

    public boolean getFormatSql() {
        return formatSql;
    }

    /**
     * Like the other setters, writes straight into the live instance, so the change is kept at the
     * platform's next save of this state.
     */
    public void setFormatSql(boolean formatSql) {
        this.formatSql = formatSql;
    }
}
