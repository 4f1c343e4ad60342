package com.lorveno.codegenerator.column;

import com.lorveno.codegenerator.v.EntitySourceBuilder;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;

class RemoveGeneratedPathTask implements Runnable {
    final GenerateConfigDialog dialog;

    RemoveGeneratedPathTask(GenerateConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        EntitySourceBuilder.INSTANCE.generateEntity(GenerateConfigDialog.getProject(dialog), GenerateConfigDialog.getConfig(dialog));
        ProjectProfile profile = ProjectDatasourceService.getProfile(GenerateConfigDialog.getProject(dialog));
        // 1. 删除老数据
        profile.getGeneratedClassPathList().removeIf(path -> path == null || path.equals(GenerateConfigDialog.getConfig(dialog).getJavaPath()));
        // 2. 加上最新的
        if (!profile.getGeneratedClassPathList().contains(GenerateConfigDialog.getConfig(dialog).getJavaPath())) {
            profile.getGeneratedClassPathList().add(GenerateConfigDialog.getConfig(dialog).getJavaPath());
        }
    }
}
