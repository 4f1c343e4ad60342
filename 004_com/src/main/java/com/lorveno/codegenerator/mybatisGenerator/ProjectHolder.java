/*
 * Keeps one current IntelliJ project per thread in a shared ThreadLocal.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.project.Project;

public class ProjectHolder {
    public static ThreadLocal<Project> currentProject = new ThreadLocal<>();
}
