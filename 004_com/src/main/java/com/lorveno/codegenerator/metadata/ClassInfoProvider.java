package com.lorveno.codegenerator.metadata;

import com.lorveno.codegenerator.util.NameUtils;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.sqlapi.ComponentProvider;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ClassInfoProvider {



    private static Map<String, ComponentProvider> configsByDatabase;


    private static SettingsProvider settingsService;

    private static boolean flag;


    @NotNull
    public static ComponentProvider getDefaultConfig() {
        Profile profile = settingsService.getPluginState().getDefaultProfile();
        String database = profile.getDatabase();
        ComponentProvider componentProvider = configsByDatabase.get(database);
        if (componentProvider == null) {
            throwError(0);
        }
        return componentProvider;
    }


    @NotNull
    public static ComponentProvider getConfig(String database) {
        ComponentProvider componentProvider = configsByDatabase.get(database);
        if (componentProvider == null) {
            throwError(1);
        }
        return componentProvider;
    }


    public static String getDefaultDatabase() {
        Profile profile = settingsService.getPluginState().getDefaultProfile();
        return profile.getDatabase();
    }

    public static boolean shouldGenerateWithIfTest() {
        Profile profile = settingsService.getPluginState().getDefaultProfile();
        Boolean generateWithIfTest = profile.getGenerateWithIfTest();
        return  generateWithIfTest;
    }


    public static Profile getProfile() {
        Profile profile = settingsService.getPluginState().getDefaultProfile();
        return profile;
    }


    public static String qualifyName(String name) {
        return NameUtils.quoteReservedWord(name, getDefaultDatabase());
    }


    public static void setFlag(boolean flag) {
        ClassInfoProvider.flag = flag;
    }



    private static final String[] messages;

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isNotFlag() {
        return !getFlag();
    }

    static {
        // decodes the message texts in two passes with different seeds
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        setFlag(false);
        int pos = -1;
        int seed = 53;
        boolean secondPass = false;
        while (true) {

            String chunk = encoded.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int i = 0, len = chars.length; len > i; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 30;
                        break;
                    case 4:
                        key = 51;
                        break;
                    case 5:
                        key = 101;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0016';
            pos = -1;
            seed = 3;
            secondPass = true;
        }
        messages = decoded;
        configsByDatabase = new ComponentProviderMap();
        settingsService = SettingsProvider.getInstance();
    }

    private static void throwError(int method) {
        boolean isF = getFlag();
        String msg;
        switch (method) {
            default:
                msg = isF ? messages[2] : messages[0];
                break;
            case 1:
                msg = messages[2];
                break;
        }

        throw new IllegalStateException(String.format(messages[1], messages[3], msg));
    }


}
