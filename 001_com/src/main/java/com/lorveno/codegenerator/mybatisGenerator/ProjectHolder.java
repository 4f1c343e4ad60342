/*
 * Per-thread IDE project, set by generateCode and read by getFileHeader.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.project.Project;

public class ProjectHolder {

    public static ThreadLocal<Project> currentProject = new ThreadLocal<>();
}
