/*
 * Checks that ConvertLogToSqlAction toggles conversion for the project: the first press turns
 * LogCounters' enabled flag off, and the second turns it back on. The action reaches the project
 * only through the event's data context, which answers the PROJECT key alone. The host is closed
 * in finally whatever the assertions do.
 */
package cn.com.evtevan.batslog.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.evtevan.batslog.util.LogCounters;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SQL log's stop/start button: while stopped, the console filter logs nothing for the project. */
class ConvertLogToSqlActionTest {

    @TempDir
    Path projectDir;

    @Test
    void buttonStopsAndRestartsConvertingTheProjectsLog() {
        StandInHost host = StandInHost.start(projectDir);
        try {
            Project project = host.getProject();
            DataContext context = dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? project : null;
            AnActionEvent event = AnActionEvent.createFromDataContext("MybatisLogToolbar", null, context);
            ConvertLogToSqlAction action = new ConvertLogToSqlAction("Start convert log to sql");
            // The first press must leave conversion off, whatever text the action was built with.
            action.actionPerformed(event);
            assertFalse(LogCounters.isEnabled(project));
            action.actionPerformed(event);
            assertTrue(LogCounters.isEnabled(project));
        } finally {
            host.close();
        }
    }
}
