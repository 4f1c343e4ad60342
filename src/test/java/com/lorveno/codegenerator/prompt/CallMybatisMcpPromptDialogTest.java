/*
 * Checks that confirming CallMybatisMcpPromptDialog copies the prompt of the open tab to the
 * clipboard. With no tab chosen, the first tab given is the open one.
 */
package com.lorveno.codegenerator.prompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.ide.CopyPasteManager;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.junit.jupiter.api.Test;

class CallMybatisMcpPromptDialogTest {

    @Test
    void okCopiesThePromptOfTheOpenTab() throws Exception {
        // A null project and two tabs. Only the first tab's text may reach the clipboard.
        CallMybatisMcpPromptDialog dialog = new CallMybatisMcpPromptDialog(null, List.of(
            new CallMybatisMcpPromptDialog.McpPromptTab("CRUD", "generate crud for t_user"),
            new CallMybatisMcpPromptDialog.McpPromptTab("Validate", "validate UserMapper.xml")));

        dialog.doOKAction();

        assertTrue(dialog.isOK());
        assertEquals("generate crud for t_user",
            CopyPasteManager.getInstance().getContents().getTransferData(DataFlavor.stringFlavor));
    }
}
