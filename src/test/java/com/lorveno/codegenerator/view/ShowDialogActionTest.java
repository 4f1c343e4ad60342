/*
 * Performs the ShowSqlOptions action with the user pressing OK. It then checks that an
 * SqlOptionsDialog was the dialog shown and that the profile's idNames came back trimmed.
 */
package com.lorveno.codegenerator.view;

import com.intellij.openapi.ui.DialogWrapper;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.view.dialog.SqlOptionsDialog;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;
import standin.host.StandInUser;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Create Table SQL Options" (Find Action): its dialog shows the project profile's options and OK keeps them there. */
class ShowDialogActionTest {

    @Test
    void okWritesTheOptionsShownBackIntoTheProfile(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        // StandInUser.ok is static, so it answers every dialog of this test with OK; the finally
        // block resets it for later tests.
        StandInUser.ok = true;
        try {
            // The value is padded with spaces so the assertion below can show it was trimmed on
            // its way through the dialog.
            ProjectDatasourceService.getProfile(host.getProject()).setIdNames(" uid ");
            assertTrue(host.performAction("MybatisCodeHelper.ShowSqlOptions", null));
            assertTrue(DialogWrapper.lastShown instanceof SqlOptionsDialog);
            assertEquals("uid", ProjectDatasourceService.getProfile(host.getProject()).getIdNames());
        } finally {
            StandInUser.ok = false;
            host.close();
        }
    }
}
