package com.lorveno.codegenerator.completion2;

import com.lorveno.codegenerator.myconfigurable.PluginStateListener;
import com.lorveno.codegenerator.myconfigurable.PluginState;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.IconLoader;
import com.lorveno.codegenerator.icon.IconType;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.settingsui.PluginConfigurable;
import com.lorveno.codegenerator.util.FileUtil;

import javax.swing.Icon;

/**
 * Holds plugin icons as static state. The profile icons follow the default profile's icon name and
 * are replaced when that name changes in the settings.
 */
public class IconProvider {

    static {
        // The listener is registered when the class loads, so icon updates only happen once this
        // class has been used.
        PluginConfigurable.addListener(new PluginStateListener() {
            @Override
            public void onStateChanged(PluginState oldState, PluginState newState) {
                String iconName = oldState.getDefaultProfile().getIconName();
                String iconName2 = newState.getDefaultProfile().getIconName();
                // Only a change of icon name reloads the icons; other setting changes keep the
                // cached ones.
                if (!iconName.equals(iconName2)){
                    updateIcons(iconName2);
                }
            }
        });
    }

    private static Icon defaultIcon;
    public static Icon pluginIcon;
    private static Icon smallIcon;
    private static Icon javaIcon;
    public static Icon collapseIcon;

    private static Icon profileIcon;


    private static Icon profileAltIcon;
    private static SettingsProvider settings;

    public static Icon getDefaultIcon() {
        return defaultIcon;
    }

    /** The plugin's icon, as the gutter markers and quick fixes show it. */
    public static Icon getIcon() {
        return defaultIcon;
    }

    // Since this value could be modified afterwards, it is loaded lazily and updated on config change.
    public static Icon getProfileIcon() {
        if (profileIcon == null) {
            // An icon name that IconType does not know falls back to the back-arrow icon.
            IconType iconType = IconType.fromName(settings.getState().getDefaultProfile().getIconName());
            if(iconType == null) {
                profileIcon = IconLoader.getIcon(IconType.BACK_ARROW.getPath());
            } else {
                profileIcon = iconType.getIcon();
            }
        }
        return profileIcon;
    }

    public static Icon getProfileAltIcon() {
        if (profileAltIcon == null) {
            // Uses the same back-arrow fallback as getProfileIcon.
            IconType iconType = IconType.fromName(settings.getState().getDefaultProfile().getIconName());
            if (iconType == null) {
                profileAltIcon = IconLoader.getIcon(IconType.BACK_ARROW.getPath());
            } else {
                profileAltIcon = iconType.getAltIcon();
            }
        }
        return profileAltIcon;
    }

    public static Icon getSmallIcon() {
        return smallIcon;
    }

    static {
        defaultIcon = IconLoader.getIcon(IconType.DEFAULT.getPath());
        pluginIcon = IconLoader.getIcon(IconType.DEFAULT.getAltPath());
        smallIcon = IconLoader.getIcon("/icon/mybatis_small.svg");
        javaIcon = IconLoader.getIcon("/icon/mybatis_java.svg");
        collapseIcon = IconLoader.getIcon("/icon/col.png");
        profileIcon = null;
        profileAltIcon = null;
        // settings must be assigned here, before the lazy getters run. Static blocks run in
        // textual order, so the listener above is registered first.
        settings = SettingsProvider.getInstance();

    }


    /** The icon of a property offered in completion. */
    public static Icon databaseIcon() {
        return defaultIcon;
    }

    public static Icon propertyIcon() {
        return AllIcons.Nodes.Property;
    }

    public static Icon getJavaIcon() {
        return javaIcon;
    }

    /** The icon of the SQL log's "Convert Text to sql" action. */
    public static Icon getConvertIcon() {
        return AllIcons.Actions.Execute;
    }

    /** The icon of the "New MybatisGeneratorFile" entry: the plugin's own icon. */
    public static Icon getNewFileIcon() {
        return defaultIcon;
    }

    /**
     * Replaces both profile icons at once, then re-parses the open files so that they show them.
     */
    public static void updateIcons(String iconName){
        IconType iconType = IconType.fromName(iconName);
        profileAltIcon = iconType.getAltIcon();
        profileIcon = iconType.getIcon();
        FileUtil.refreshOpenedFiles();
    }

}
