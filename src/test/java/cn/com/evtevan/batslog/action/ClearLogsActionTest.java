/*
 * Feeds the SQL log filter the same Preparing and Parameters pair twice and checks that its
 * duplicate count reaches 2. It then fires ClearLogsAction for the project and checks that the
 * same pair starts again from a count of 1. The filter, settings and log file are all looked up
 * per project on a host started in a temporary directory and closed in finally.
 */
package cn.com.evtevan.batslog.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.evtevan.batslog.settings.MybatisCodeHelperLogSettingState;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.lorveno.codegenerator.sqllog.SqlLogFilter;
import com.lorveno.codegenerator.sqllog.data.SqlLogFile;

import java.nio.file.Path;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SQL log's "Clear Logs" button: a statement held back as a repeat is taken as new (logged) after it. */
class ClearLogsActionTest {

    private static final String PREPARING = "12:00:01 DEBUG com.demo.UserMapper.selectById - ==>  Preparing: SELECT * FROM user WHERE id = ?";
    private static final String PARAMETERS = "12:00:01 DEBUG com.demo.UserMapper.selectById - ==> Parameters: 7(Long)";

    @TempDir
    Path projectDir;

    @Test
    void repeatsAreForgotten() {
        StandInHost host = StandInHost.start(projectDir);
        try {
            Project project = host.getProject();
            MybatisCodeHelperLogSettingState settings = MybatisCodeHelperLogSettingState.getInstance(project);
            // Duplicate removal must be on, with a 60-second window, so the second pair counts as
            // a repeat rather than a new entry.
            settings.setRemoveDuplicateSql(true);
            settings.setRemoveDuplicateTimeInterval(60_000);
            SqlLogFilter filter = new SqlLogFilter(project);
            for (int i = 0; i < 2; i++) {
                filter.applyFilter(PREPARING, 100);
                filter.applyFilter(PARAMETERS, 200);
            }
            // The dedup key is the Preparing line followed directly by the Parameters line.
            assertEquals(2, SqlLogFile.forProject(project).getDedupMap().get(PREPARING + PARAMETERS).getCount());

            // The action reaches its project only through this data context, which answers the
            // PROJECT key alone.
            DataContext context = dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? project : null;
            new ClearLogsAction().actionPerformed(AnActionEvent.createFromDataContext("MybatisLogToolbar", null, context));
            filter.applyFilter(PREPARING, 100);
            filter.applyFilter(PARAMETERS, 200);
            assertEquals(1, SqlLogFile.forProject(project).getDedupMap().get(PREPARING + PARAMETERS).getCount());
        } finally {
            host.close();
        }
    }
}
