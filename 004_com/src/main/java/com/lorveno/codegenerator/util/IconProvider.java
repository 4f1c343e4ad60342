/*
 * Holds the plugin's icons in static fields. The first static block builds two icon paths, loads
 * the default, primary and secondary icons, and registers an IconChangeListener with
 * PluginConfigurable. The profile icons are resolved lazily from the default profile's icon name
 * in the settings, and they fall back to the back-arrow icon when that name matches no
 * IconTypeEnum value. setIconName replaces both profile icons at once and then refreshes the
 * opened files.
 */
package com.lorveno.codegenerator.util;

import com.lorveno.codegenerator.icon.IconTypeEnum;
import com.lorveno.codegenerator.settingsui.PluginConfigurable;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class IconProvider {
    private static Icon defaultIcon;
    private static Icon secondaryIcon;
    public static Icon primaryIcon;

    private static Icon profileIcon;
    private static Icon profileIconDark;

    static {
            // Room for exactly two pieces; strs[0] and strs[1] below rely on both slots being
            // filled in this order.
            String arr_[] = new String[2];
            int idx = 0;
            String s = "";
            // Length of the first piece; every later length is read from the char that precedes
            // its piece in s.
            int k = '\r';
            int i = 0;
            String strs[];
            // decodes the icon paths, each one prefixed by its length
            while (true) {
                char[] carr = s.substring(i, i + k).toCharArray();
                for(int j = 0; j < carr.length; j++){
                    // The key cycles through seven values by position (j % 7), and each char is
                    // XORed with 24 ^ key, so applying the same loop twice gives back the input.
                    int key = 118;
                    switch (j % 7) {
                        case 0: key = 51; break;
                        case 1: key = 69; break;
                        case 2: key = 68; break;
                        case 3: key = 82; break;
                        case 4: key = 23; break;
                        case 5: key = 43; break;
                        case 6: key = 118; break;
                    }
                    int cir = 24 ^ key;
                    carr[j] = (char)(carr[j] ^ cir);
                }
                String str = new String(carr);
                str = str.intern();
                arr_[idx++] = str;
                // Step past the piece just read; if text remains, its first char is the next
                // length and i skips over it, otherwise the loop ends.
                if ((i += k) < s.length()) {
                    k = s.charAt(i);
                    i++;
                } else {
                    break;
                }
            }
            strs = arr_;
            PluginConfigurable.addListener(new IconChangeListener());
            defaultIcon = IconLoader.getIcon(IconTypeEnum.DEFAULT.getIconPath());
            secondaryIcon = IconLoader.findIcon(strs[1]);
            primaryIcon = IconLoader.findIcon(strs[0]);
            // Both profile icons start empty, so the first call to either getter resolves them
            // from the settings.
            profileIcon = null;
            profileIconDark = null;
     }

    public static Icon getDefaultIcon(){
        return defaultIcon;
    }
    public static Icon getProfileIcon(){
        // Cached after the first lookup and only replaced by setIconName, so later changes to the
        // profile's icon name are not picked up here.
        if(profileIcon == null){
            // Uses the settings field set by the second static block; static blocks run in source
            // order, so it is assigned before any method of the class can run.
            IconTypeEnum iconType = IconTypeEnum.fromName(settings.getPluginState().getDefaultProfile().getIconName());
            if(iconType == null){
                profileIcon = IconLoader.findIcon(IconTypeEnum.BACK_ARROW.getIconPath());
            }else{
                profileIcon = iconType.getIcon();
            }
        }
        return profileIcon;
    }

    /**
     * Same lookup as getProfileIcon but with the dark variant, cached separately, so each of the
     * two icons resolves on its own first call.
     */
    public static Icon getProfileIconDark(){
        if(profileIconDark == null){
            IconTypeEnum iconType = IconTypeEnum.fromName(settings.getPluginState().getDefaultProfile().getIconName());
            if(iconType == null){
                profileIconDark = IconLoader.findIcon(IconTypeEnum.BACK_ARROW.getIconPath());
            }else{
                profileIconDark = iconType.getDarkIcon();
            }
        }
        return profileIconDark;
    }


    public static Icon getSecondaryIcon(){
        return secondaryIcon;
    }

    /**
     * Assigned in the static block below rather than in the first one, which does not need it.
     */
    private static SettingsProvider settings;
    static{
        settings = SettingsProvider.getInstance();

    }

    /**
     * Both variants are set before refreshOpenedFiles, so the refreshed files already see the new
     * icons.
     */
    public static void setIconName(String iconName) {
        IconTypeEnum iconType = IconTypeEnum.fromName(iconName);
        profileIconDark = iconType.getDarkIcon();
        profileIcon = iconType.getIcon();
        FileUtil.refreshOpenedFiles();
    }
}
