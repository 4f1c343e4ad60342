/*
 * Shared icon constants, each loaded once when the interface is initialized: four from the
 * plugin's resource paths, plus the parameter icon reused from the platform's icon set.
 */
package com.lorveno.codegenerator.completion2;

import com.intellij.openapi.util.IconLoader;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

public interface Icons {

    Icon persistenceIdIcon = IconLoader.getIcon("/javaee/persistenceId.png");

    Icon parameterIcon = PlatformIcons.PARAMETER_ICON;

    Icon mapperMethodIcon = IconLoader.getIcon("/images/mapper_method.png");

    Icon statementIcon = IconLoader.getIcon("/images/statement.png");
    Icon injectionIcon = IconLoader.getIcon("/images/injection.png");


}
