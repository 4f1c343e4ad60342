/*
 * Runs when the generate dialog is confirmed. It first passes the dialog's project and options to
 * PluginStateSync.sync, then edits the profile's generated class path list so that, with
 * getMarkers() null, the options path appears once and at the end.
 */
package com.lorveno.codegenerator.ui.dialog;

import com.lorveno.codegenerator.model.gen.PluginStateSync;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.tree.actions.CodeGeneratorSettings;

import kotlin.TypeCastException;

class WriteOkAction implements Runnable {

    final GenerateConfigDialog this$0;

    WriteOkAction(GenerateConfigDialog dialog) {
        
        this$0 = dialog;
        
    }

    @Override
    public void run() {
        int[] markers = GenerateConfigDialog.getMarkers();
        PluginStateSync.sync(this$0.project, this$0.options);
        ProjectProfile projectProfile = CodeGeneratorSettings.getProfile(this$0.project);
        try {
            // drop null entries and earlier copies of the path before adding it again
            projectProfile.getGeneratedClassPathList().removeIf((s) -> {
                int[] innerMarkers = GenerateConfigDialog.getMarkers();
                if (innerMarkers == null && s == null) {
                    return true;
                }
                return s.equals(this$0.options.getPath());
            });

            // The add runs only when getMarkers() returned null; otherwise the removal above still
            // takes effect and the path is left out of the list.
            if(!projectProfile.getGeneratedClassPathList().contains(this$0.options.getPath()) && markers == null) {
                projectProfile.getGeneratedClassPathList().add(this$0.options.getPath());
            }

        }catch(TypeCastException typeCastException) {
            throw typeCastException;
        }
        return;
    }
}
