package com.lorveno.codegenerator.view.assign;

import java.nio.file.Path;

import standin.host.DatabaseView;
import standin.host.StandInHost;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Generate Java Assign Statements" in the result grid's popup. */
class TableAssignActionTest {

    @Test
    void aQueryResultOfNoSingleTableGoesOnToTheClassChooser() throws Exception {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            // a query of no table: the grid shows no table of a data source (DataGridUtil.getDatabaseTable gives none);
            // the stand-in class chooser selects nothing, so the action ends there
            assertTrue(host.performAction("MybatisCodeHelper.TableAssign", null, DatabaseView.select(host.getProject(), null, "SELECT 'Ann' AS user_name")));
        } finally {
            host.close();
        }
    }
}
