/*
 * Keeps one project per thread for code called without a project argument.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.project.Project;

public class ProjectHolder {
    public static ThreadLocal<Project> currentProject = new ThreadLocal<>();
}
