/*
 * Runnable that generates the entity for the dialog's project and config through ItemCache. It
 * then records the config's Java path in the project profile's generated class path list.
 */
package com.lorveno.codegenerator.column;

import com.lorveno.codegenerator.generate.ItemCache;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;

class RemoveGeneratedPathTask implements Runnable {
    final GenerateConfigDialog dialog;

    RemoveGeneratedPathTask(GenerateConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ItemCache.INSTANCE.generateEntity(GenerateConfigDialog.projectOf(dialog), GenerateConfigDialog.configOf(dialog));
        ProjectProfile profile = ProjectDatasourceService.getProfile(GenerateConfigDialog.projectOf(dialog));
        // 1. 删除老数据
        profile.getGeneratedClassPathList().removeIf(path -> path == null || path.equals(GenerateConfigDialog.configOf(dialog).getJavaPath()));
        // 2. 加上最新的
        if (!profile.getGeneratedClassPathList().contains(GenerateConfigDialog.configOf(dialog).getJavaPath())) {
            // Removing before adding moves the path to the end as a single entry and also drops
            // nulls. For example, [A, null, B] with path A becomes [B, A].
            profile.getGeneratedClassPathList().add(GenerateConfigDialog.configOf(dialog).getJavaPath());
        }
    }
}
