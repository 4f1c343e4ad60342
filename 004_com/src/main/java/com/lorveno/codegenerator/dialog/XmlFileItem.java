/*
 * Wraps an XmlFile for the chooser combo: toString, which the combo displays, gives the file's
 * canonical path relative to the project base path.
 */
package com.lorveno.codegenerator.dialog;

import com.lorveno.codegenerator.util.FileUtil;
import com.intellij.psi.xml.XmlFile;

public class XmlFileItem {

    private XmlFile file ;


    public XmlFileItem(XmlFile file){
        this.file = file;
    }

    @Override
    public String toString(){
        return FileUtil.getRelativePath(file.getVirtualFile().getCanonicalPath(), file.getProject().getBasePath());
    }


    public XmlFile getFile() {
        return file;
    }
}
