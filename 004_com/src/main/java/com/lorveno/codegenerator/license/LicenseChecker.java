/*
 * Checks this plugin's license for the current machine and reports the result in three ways:
 * checkLicense returns a flag and queues the settings dialog on failure, buildLicenseInfo also
 * stores the flag on the shared profile and wraps it with its expiry date, and getProxySettings
 * maps the IDE's proxy settings into a ProxySettings value. Both license paths build the same
 * ValidateRequest from string table entry 0 and MachineInfo.getMachineId(). The static string
 * table and profileState are filled when the class loads, before any method can run.
 * LicenseInfo.hashCode also writes profileState.
 */
package com.lorveno.codegenerator.license;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.util.MachineInfo;
import com.lorveno.codegenerator.validate.LicenseValidator;
import com.lorveno.codegenerator.validate.ProxySettings;
import com.lorveno.codegenerator.validate.result.ValidateRequest;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;

import org.jetbrains.annotations.Nullable;

public class LicenseChecker {

    public static boolean checkLicense(Project project) {
        String pluginName = strings[0];
        ValidateRequest validateRequest = new ValidateRequest();
        validateRequest.setUserPluginName(pluginName);
        validateRequest.setUserMac(MachineInfo.getMachineId());
        boolean valid = LicenseValidator.isEventValid(validateRequest);
        if (!valid) {
            // invokeLater runs the dialog later on the event thread, so this method returns the
            // false result before the user has seen or closed the dialog.
            ApplicationManager.getApplication().invokeLater(new ShowConfigDialogTask());
        }
        return valid;
    }
    /**
     * Three entries: index 0 is the plugin name sent for validation, index 2 is the HTTP proxy
     * type label and index 1 the SOCKS one.
     */
    private static final String[] strings;
    /**
     * Starts as a four-element array set during class load; buildLicenseInfo resets ConfigHolder
     * only if a caller has since stored null here.
     */
    private static int[] profileState;

    // Decodes the class's string table on load.
    static {
        String[] decoded = new String[3];
        int[] initialState = new int[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Length of the first chunk. Each later chunk's length is the character just before it in
        // the encoded sequence.
        char chunkLength = '\u0014';
        setProfileState(initialState);
        int offset = -1;
        outer:
        while (true) {
            // Steps past the length character. For example, after a 20-character chunk at 0..19,
            // offset becomes 20 (its length character) and the next chunk starts at 21.
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            while (true) {
                if (charCount <= position) {
                    decoded[count++] = new String(chars).intern();
                    // When the offset reaches or passes the end, every chunk has been decoded and
                    // the table is published.
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                int key;
                switch (position % 7) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 9;
                        break;
                    case 5:
                        key = 73;
                        break;
                    default:
                        key = 33;
                        break;
                }
                // XOR with a key that cycles every seven positions; applying the same XOR twice
                // restores the character.
                chars[position] = (char) (chars[position] ^ (91 ^ key));
                position++;
            }
        }
    }

    @Nullable
    public static ProxySettings getProxySettings() {
        ProxySettings proxySettings = null;
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        if (httpConfigurable != null) {
            // HTTP is checked before SOCKS, so if both flags are set the HTTP type label wins. A
            // blank host in either case gives null.
            if ((httpConfigurable.USE_HTTP_PROXY && !StringUtil.isEmptyOrSpaces(httpConfigurable.PROXY_HOST))) {
                proxySettings = new ProxySettings();
                proxySettings.setProxyHost(httpConfigurable.PROXY_HOST);
                // The int port is stored as text. The password is copied in plain form.
                proxySettings.setProxyPort(String.valueOf(httpConfigurable.PROXY_PORT));
                proxySettings.setProxyLogin(httpConfigurable.getProxyLogin());
                proxySettings.setProxyPassword(httpConfigurable.getPlainProxyPassword());
                proxySettings.setProxyType(strings[2]);

            } else if ((httpConfigurable.PROXY_TYPE_IS_SOCKS && !StringUtil.isEmptyOrSpaces(httpConfigurable.PROXY_HOST))) {
                proxySettings = new ProxySettings();
                proxySettings.setProxyHost(httpConfigurable.PROXY_HOST);
                proxySettings.setProxyPort(String.valueOf(httpConfigurable.PROXY_PORT));
                proxySettings.setProxyLogin(httpConfigurable.getProxyLogin());
                proxySettings.setProxyPassword(httpConfigurable.getPlainProxyPassword());
                proxySettings.setProxyType(strings[1]);
            }
        }
        return proxySettings;
    }

    public static LicenseInfo buildLicenseInfo() {
        ValidateRequest validateRequest = new ValidateRequest();
        int[] state = getProfileState();
        String pluginName = strings[0];
        validateRequest.setUserPluginName(pluginName);
        validateRequest.setUserMac(MachineInfo.getMachineId());
        // Performs the same validation as checkLicense, but never opens the dialog.
        boolean valid = LicenseValidator.isEventValid(validateRequest);
        SettingsProvider.getProfile().setValid(valid);
        LicenseInfo licenseInfo = new LicenseInfo();
        licenseInfo.setValid(valid);
        // The date is read from the request after the validator call, so it is whatever date the
        // request holds once validation returns.
        licenseInfo.setValidUntil(validateRequest.getDate());
        if ((state == null ? true : false)) {
            ConfigHolder.reset(new ConfigHolder[1]);
        }
        return licenseInfo;
    }

    public static void setProfileState(int[] state) {
        profileState = state;
    }

    public static int[] getProfileState() {
        return profileState;
    }

}
