/*
 * Holds two shared icons, each loaded once through IconResources from a bundled image path when
 * the class initializes.
 */
package com.lorveno.codegenerator.sqllog;

import com.lorveno.codegenerator.util.IconResources;

import javax.swing.Icon;

public class LogIcons {

    public static final Icon mybatisIcon = IconResources.load("/mybatis/mylog/icon/mybatis.png");

    public static final Icon textIcon = IconResources.load("/mybatis/mylog/icon/text.png");
}
