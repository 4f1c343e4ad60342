/*
 * Value object recording one validation outcome as key, validity, user MAC and plugin name, with
 * equals, hashCode and toString over those four fields. It also keeps a static ConfigHolder array
 * that all instances share, reached through getConfigurables and setConfigurables. The static
 * initializer sets that array to three null slots before decoding the toString labels. hashCode
 * replaces it with a new three-slot array whenever ConfigHolder.getHolders returns non-null.
 */
package com.lorveno.codegenerator.validate.result;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

import org.jetbrains.annotations.NotNull;

public class ValidationSnapshot {

    private String key;
    /**
     * Boxed Boolean; equals treats a null valid as equal only to another null.
     */
    private Boolean valid;
    private String userMac;

    @NotNull
    private String userPluginName;

    public String getKey() {
        return this.key;
    }

    public Boolean getValid() {
        return this.valid;
    }

    public String getUserMac() {
        return this.userMac;
    }

    public String getUserPluginName() {
        return this.userPluginName;
    }

    public static ConfigHolder[] getConfigurables() {
        return configurables;
    }

    public static void setConfigurables(ConfigHolder[] configurables) {
        ValidationSnapshot.configurables = configurables;
    }

    /**
     * Static, so a single array is shared by every instance and by every caller of
     * setConfigurables.
     */
    private static ConfigHolder[] configurables;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public void setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ValidationSnapshot)) {
            return false;
        } else {
            ValidationSnapshot other = (ValidationSnapshot)o;
            // Asks the other object's canEqual so that a subclass can refuse equality, keeping the
            // comparison symmetric.
            if (!other.canEqual(this)) {
                return false;
            } else {
                String this$key = this.getKey();
                String other$key = other.getKey();
                if (this$key == null) {
                    if (other$key != null) {
                        return false;
                    }
                } else if (!this$key.equals(other$key)) {
                    return false;
                }

                // Compared with Boolean.equals rather than ==, so two separately boxed true values
                // match.
                Boolean this$valid = this.getValid();
                Boolean other$valid = other.getValid();
                if (this$valid == null) {
                    if (other$valid != null) {
                        return false;
                    }
                } else if (!this$valid.equals(other$valid)) {
                    return false;
                }

                String this$userMac = this.getUserMac();
                String other$userMac = other.getUserMac();
                if (this$userMac == null) {
                    if (other$userMac != null) {
                        return false;
                    }
                } else if (!this$userMac.equals(other$userMac)) {
                    return false;
                }

                String this$userPluginName = this.getUserPluginName();
                String other$userPluginName = other.getUserPluginName();
                if (this$userPluginName == null) {
                    if (other$userPluginName != null) {
                        return false;
                    }
                } else if (!this$userPluginName.equals(other$userPluginName)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof ValidationSnapshot;
    }

    public int hashCode() {
        int PRIME = 59;
        ConfigHolder[] configurables1 = getConfigurables();
        int i =1;
        ConfigHolder[] configurables2 = configurables1;
        int result = i;
        String $key = this.getKey();
        // i holds the first step, 1*59 plus the key hash, and result continues from it; a null key
        // gives 102.
        i = result * 59 + ($key == null ? 43 : $key.hashCode());
        Boolean $valid = this.getValid();
        // With valid also null this becomes 102*59+43 = 6061. Fields then follow the same order
        // equals uses.
        result = i * 59 + ($valid == null ? 43 : $valid.hashCode());
        String $userMac = this.getUserMac();
        result = result * 59 + ($userMac == null ? 43 : $userMac.hashCode());
        String $userPluginName = this.getUserPluginName();
        result = result * 59 + ($userPluginName == null ? 43 : $userPluginName.hashCode());
        if (ConfigHolder.getHolders() != null) {
            setConfigurables(new ConfigHolder[3]);
        }

        return result;
    }

    public String toString() {
        // Labels are used in the order 3, 2, 1, 0, each before one field; null values print as
        // "null".
        return messages[3] + this.getKey() + messages[2] + this.getValid() + messages[1] + this.getUserMac() + messages[0] + this.getUserPluginName() + "";
    }

    private static final String[] messages;

    //decrypt method
    static {
        String[] decoded = new String[4];
        // The shared array is assigned before decoding, so it is already set when the labels are
        // filled.
        setConfigurables(new ConfigHolder[3]);
        int i = decrypt("", '\u0011', 107, decoded, 0);
        // The second call starts at the index the first returned, so the two calls fill all four
        // slots.
        decrypt("", '\b', 60, decoded, i);
        messages = decoded;
    }

    // Decodes the chunks of mash (first chunk length given by mask, each further chunk prefixed by its length char)
    // into target starting at index i; returns the next free index.
    private static int decrypt(String mash, char mask, int key, String[] target, int i) {
        int maskLength = mash.length();
        int flashCounter = -1;
        while (true) {
            flashCounter++;
            char[] chars = mash.substring(flashCounter, flashCounter + mask).toCharArray();
            for (int i4 = 0; i4 < chars.length; i4++) {
                int messagesKey;
                switch (i4 % 7) {
                    case 0:
                        messagesKey = 53;
                        break;
                    case 1:
                        messagesKey = 73;
                        break;
                    case 2:
                        messagesKey = 92;
                        break;
                    case 3:
                        messagesKey = 74;
                        break;
                    case 4:
                        messagesKey = 90;
                        break;
                    case 5:
                        messagesKey = 18;
                        break;
                    default:
                        messagesKey = 121;
                }
                // Position-modulo-7 XOR with this class's own table; running the same XOR again
                // restores the input.
                chars[i4] = (char) (chars[i4] ^ (key ^ messagesKey));
            }
            target[i++] = new String(chars).intern();
            if ((flashCounter += mask) >= maskLength) {
                return i;
            }
            // The char right after a chunk gives the length of the next chunk, and the loop ends
            // once the position reaches the end of mash.
            mask = mash.charAt(flashCounter);
        }
    }
}
