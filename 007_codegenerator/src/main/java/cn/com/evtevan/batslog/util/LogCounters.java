package cn.com.evtevan.batslog.util;

import com.intellij.openapi.project.Project;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counters shared by every SQL-log filter of the IDE.
 */
public class LogCounters {

    /**
     * Paired "Preparing:"/"Parameters:" lines filled so far.
     */
    public static int parsedLines = 0;

    /**
     * Number of the last statement written to the SQL log.
     */
    public static int sqlSequence = 0;

    /**
     * Projects whose converting the SQL log's toolbar has stopped (005 ConvertLogToSqlAction).
     */
    public static final Set<Project> stopped = ConcurrentHashMap.newKeySet();

    /**
     * Whether filled statements of this project go to its SQL log: as long as the project is open
     * and its converting is not stopped.
     */
    public static Boolean isEnabled(Project project) {
        // A null or disposed project is never enabled. A project stays out of the log for as long
        // as it is in stopped.
        return project != null && !project.isDisposed() && !stopped.contains(project);
    }
}
