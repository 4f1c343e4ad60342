package com.lorveno.codegenerator.easyCodeMybatisCodeHelper.scratch;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/** Where the templates of a project and their configurations (global variable scripts) lie. */
public class MyScratchUtils {

    /** The base folder of the templates: the project's folder when the template lies in it, else null. */
    public static String getCurrentBaseDir(Project project, VirtualFile file) {
        String basePath = project.getBasePath();
        // The added slash keeps "/work/app2" from counting as inside "/work/app".
        if (basePath == null || !file.getPath().startsWith(basePath + "/")) {
            return null;
        }
        return basePath;
    }

    /** The path of a folder below the base folder. */
    public static String getEasyCodeSubDirectory(String base, String subDirectory) {
        // File joins the parts with the platform separator; a null base leaves the sub folder as a
        // relative path.
        return new File(base, subDirectory).getPath();
    }

    /** The configuration a template belongs to: the name of the folder it lies in, or null when it lies in the base folder. */
    public static String findGlobalConfigNameForTemplateFile(String base, VirtualFile file) {
        VirtualFile parent = file.getParent();
        // Compared as File objects, so a trailing separator on base does not change the result.
        if (parent == null || new File(parent.getPath()).equals(new File(base))) {
            return null;
        }
        return parent.getName();
    }
}
