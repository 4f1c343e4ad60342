/*
 * Stores the plugin's PluginState in an XML file under the IDE config folder and checks the
 * license at startup. getInstance and getProfile look the component up through the application.
 * getPluginState builds a default state with a fresh profile on first use, so callers never get a
 * null state. initComponent runs the license check on a new thread, which marks the default
 * profile valid or invalid. An invalid license also posts a warning notification whose links
 * SettingsLinkListener handles. The component name and message text come from a string table
 * decoded in the static block.
 */
package com.lorveno.codegenerator.settings2;

import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.license.LicenseInfo;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.PluginState;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProfileFactory;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;

@State(name = "MyBatisCodeHelper", storages = {@Storage(file = "$APP_CONFIG$/MyBatisCodeHelper.xml")})
public class SettingsProvider implements BaseComponent, PersistentStateComponent<PluginState> {

    // Null until loadState supplies a state or getPluginState creates a default one.
    private PluginState pluginState;
    // Shared table that other classes read through getStringTable. initComponent sets it to three
    // empty slots when ConfigHolder already has holders, and SettingsLinkListener branches on
    // whether it is null.
    private static String[] stringTable;

    private static final String[] messageTable;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String source = "";
        int length = source.length();
        int chunkLength = 48;
        // Resets the shared table before any decoding takes place.
        setStringTable((String[]) null);
        int pos = 0;
        // first block: chunks each followed by the length of the next one
        while (true) {
            decoded[count++] = decode(source.substring(pos, pos + chunkLength), 57);
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            // The code value of this char is the next chunk's length, and pos then steps past it.
            chunkLength = source.charAt(pos);
            pos++;
        }
        // second block, same layout with another key
        source = "";
        length = source.length();
        chunkLength = 42;
        pos = 0;
        while (true) {
            decoded[count++] = decode(source.substring(pos, pos + chunkLength), 43);
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = source.charAt(pos);
            pos++;
        }
        messageTable = decoded;
    }

    // Uses the same XOR scheme as SettingsLinkListener but with its own seven key values. For
    // index 0 and seed 57 the mask is 57 ^ 105 = 80.
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 51;
                    break;
                case 4:
                    key = 125;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    // Returns the single application component instance registered for this class.
    public static SettingsProvider getInstance() {
        return ApplicationManager.getApplication().getComponent(SettingsProvider.class);
    }

    // Goes through the registered instance, so the profile comes from the state that
    // getPluginState created or loadState set.
    public static Profile getProfile() {
        return ApplicationManager.getApplication().getComponent(SettingsProvider.class).getPluginState().getDefaultProfile();
    }

    @Override
    public void initComponent() {
        String[] currentTable = getStringTable();
        (new Thread(this::checkLicense)).start();
        if (ConfigHolder.getHolders() != null) {
            setStringTable(new String[3]);
        }

    }

    @Override
    public void disposeComponent() {
    }

    @NotNull
    @Override
    public String getComponentName() {
        // Entry 6 is the last decoded string. If it were null, throwNullResult would raise
        // IllegalStateException instead of returning null from a method marked NotNull.
        String name = messageTable[6];
        if (name == null) {
            throwNullResult(0);
        }

        String result = name;
        return result;
    }

    public PluginState getPluginState() {
        // On first use a new state gets a profile from ProfileFactory, so getState on a fresh
        // install saves that profile rather than null.
        if (this.pluginState == null) {
            this.pluginState = new PluginState();
            this.pluginState.setProfile(ProfileFactory.createProfile());
        }

        return this.pluginState;
    }

    public void setPluginState(PluginState pluginState) {
        this.pluginState = pluginState;
    }

    @Override
    public void loadState(PluginState pluginState) {
        this.setPluginState(pluginState);
    }

    @Override
    public PluginState getState() {
        PluginState result = this.getPluginState();
        return result;
    }

    // Runs off the calling thread, and getProfile here may create the default state if none has
    // been loaded yet. An invalid license sets valid to false and posts a warning that uses
    // entries 3, 0 and 2 as group, title and content. SettingsLinkListener handles that warning's
    // links.
    private void checkLicense() {
        String[] currentTable = getStringTable();
        LicenseInfo licenseInfo = LicenseChecker.buildLicenseInfo();
        if (!licenseInfo.getValid()) {
            getProfile().setValid(false);
            Notification notification = new Notification(messageTable[3], messageTable[0], messageTable[2], NotificationType.WARNING, new SettingsLinkListener(this));
            Notifications.Bus.notify(notification);
            return;
        }
        getProfile().setValid(true);
    }

    // Formats entry 5 with entries 4 and 1 and always throws IllegalStateException.
    private static void throwNullResult(int index) {
        String[] messages = messageTable;
        String message = String.format(messages[5], messages[4], messages[1]);
        throw new IllegalStateException(message);
    }

    public static void setStringTable(String[] table) {
        stringTable = table;
    }

    public static String[] getStringTable() {
        return stringTable;
    }
}
