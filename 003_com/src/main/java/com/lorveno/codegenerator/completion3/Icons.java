/*
 * Holds the plugin's Swing icons in static fields, most loaded once during class initialization.
 * Three icon paths come from one stored string split into length-prefixed segments, and the
 * default icons come from IconType. The two profile icons start null, are filled lazily from
 * ProfileHolder's default profile, and stay cached until applyIconName replaces them.
 */
package com.lorveno.codegenerator.completion3;

import com.lorveno.codegenerator.icon.IconType;
import com.lorveno.codegenerator.settings.ComponentRegistry;
import com.lorveno.codegenerator.setting.ProfileHolder;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class Icons {

    public static Icon defaultLightIcon;

    private static Icon defaultIcon;

    private static  Icon iconA;
    public static  Icon iconB;
    private static  Icon iconC;
    private static Icon profileIcon;

    private static Icon profileBackArrowIcon;

    private static ProfileHolder profileService;

    static {
        // icon paths are stored XOR-encoded and decoded on class load
        String encoded = "";
        String[] paths = new String[3];
        int count = 0;
        // The first segment's length is fixed at 23; each later segment is preceded by one
        // character whose code gives its length.
        int segmentLength = '\u0017';
        int offset = -1;
        while (true) {
            // Starting from -1, this lands on 0 the first time and afterwards skips the length
            // character. For example, after reading 0..22 the offset is 23, the length char sits
            // there, and the next segment starts at 24.
            offset++;
            paths[count++] = decode(encoded.substring(offset, offset + segmentLength).toCharArray());
            if ((offset += segmentLength) >= encoded.length()) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        ComponentRegistry.register(new IconsInitializer());
        defaultIcon = IconLoader.getIcon(IconType.DEFAULT.getPath());
        defaultLightIcon = IconLoader.getIcon(IconType.DEFAULT.getLightPath());
        // Decoded paths are assigned by position: segments 0, 1 and 2 go to iconA, iconB and
        // iconC.
        iconA =  IconLoader.findIcon(paths[0]);
        iconC = IconLoader.findIcon(paths[2]);
        iconB = IconLoader.findIcon(paths[1]);
        // loaded lazily from the default profile
        profileIcon = null;
        profileBackArrowIcon = null;
        // The service is captured once here, and the lazy getters read its current state whenever
        // their cache is still null.
        profileService = ProfileHolder.getInstance();

    }

    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 113;
                    break;
            }
            // Same scheme as Constants.decode, but keyed with 82 and a different seven-entry mask
            // table.
            chars[index] = (char) (chars[index] ^ (82 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static Icon getDefaultIcon() {
        return defaultIcon;
    }

    public static Icon getProfileIcon() {

        // If the default profile's icon name matches no IconType, the BACK_ARROW path is used
        // instead, and that result is cached too.
        if (profileIcon == null) {
            IconType iconType = IconType.fromName(profileService.getState().getDefaultProfile().getIconName());
            if (iconType == null) {
                profileIcon = IconLoader.findIcon(IconType.BACK_ARROW.getPath());
            } else {
                profileIcon = iconType.getIcon();
            }

        }
        return profileIcon;
    }


    public static Icon getProfileBackArrowIcon() {
        if (profileBackArrowIcon == null) {
            IconType iconType = IconType.fromName(profileService.getState().getDefaultProfile().getIconName());
            if (iconType == null) {
                profileBackArrowIcon = IconLoader.findIcon(IconType.BACK_ARROW.getPath());
            } else {
                profileBackArrowIcon = iconType.getBackArrowIcon();
            }

        }
        return profileBackArrowIcon;
    }

    public static Icon getIconA() {
        return iconA;
    }

    public static Icon getIconC() {
        return iconC;
    }

    /**
     * Both caches are overwritten from the named IconType, so later getter calls skip the profile
     * lookup; the refresh then lets the UI pick up the new icons.
     */
    public static void applyIconName(String iconName) {
        IconType iconType = IconType.fromName(iconName);
        profileBackArrowIcon = iconType.getBackArrowIcon();
        profileIcon = iconType.getIcon();
        ThemeRefresher.refresh();
    }
}
