/*
 * Opens a temporary folder as a project, builds a SqlPreviewDialog with true as its flag, checks
 * that it has a content panel and closes the host even when the check fails.
 */
package com.lorveno.codegenerator.sqllog;

import java.nio.file.Path;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/** The SQL preview dialog: its content is the SQL log panel. */
class SqlPreviewDialogTest {

    @Test
    void theDialogShowsTheLogPanel(@TempDir Path dir) {
        StandInHost host = StandInHost.start(dir);
        try {
            assertNotNull(new SqlPreviewDialog(host.getProject(), true).getContentPanel());
        } finally {
            host.close();
        }
    }
}
