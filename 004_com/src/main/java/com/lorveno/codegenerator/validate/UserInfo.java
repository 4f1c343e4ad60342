/*
 * Value holder pairing a user's MAC string with a plugin name, with field-based equality, hashing
 * and a text form. Instances are normally made through UserInfoBuilder, since the constructor is
 * package-private, and both fields stay mutable through setters, so a UserInfo used as a map key
 * must not be changed afterwards.
 */
package com.lorveno.codegenerator.validate;

import java.beans.ConstructorProperties;

public class UserInfo {

    private String userMac;
    private String userPluginName;
    private static final String[] strings;

    // Decodes the string table.
    static {
        // Fills the two label strings used by toString, using the same chunked XOR scheme with
        // this class's own keys.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0019';
        int start = -1;
        while (true) {
            start++;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (15 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((start += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(start);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * The annotation names the constructor parameters so bean tools can map the properties userMac
     * and userPluginName onto it.
     */
    @ConstructorProperties({"userMac", "userPluginName"})
    UserInfo(String userMac, String userPluginName) {
        this.userMac = userMac;
        this.userPluginName = userPluginName;
    }

    public static UserInfoBuilder builder() {
        return new UserInfoBuilder();
    }

    public String getUserMac() {
        return userMac;
    }

    public String getUserPluginName() {
        return userPluginName;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public void setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserInfo)) {
            return false;
        }
        UserInfo other = (UserInfo) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to reject plain UserInfo instances.
        if (!other.canEqual(this)) {
            return false;
        }
        String userMac = getUserMac();
        String otherUserMac = other.getUserMac();
        // Null-safe comparison: two null MACs are equal, while a null and a non-null MAC are not.
        if (userMac == null ? otherUserMac != null : !userMac.equals(otherUserMac)) {
            return false;
        }
        String userPluginName = getUserPluginName();
        String otherUserPluginName = other.getUserPluginName();
        if (userPluginName == null ? otherUserPluginName != null : !userPluginName.equals(otherUserPluginName)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object o) {
        return o instanceof UserInfo;
    }

    @Override
    public int hashCode() {
        // Combines both fields with the prime 59, using 43 for a null; with both fields null the
        // result is (1*59+43)*59+43 = 6061.
        int result = 1;
        String userMac = getUserMac();
        result = result * 59 + (userMac == null ? 43 : userMac.hashCode());
        String userPluginName = getUserPluginName();
        result = result * 59 + (userPluginName == null ? 43 : userPluginName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // A null field is appended as the text null rather than failing; the trailing empty append
        // adds nothing.
        return new StringBuilder().append(strings[0]).append(getUserMac()).append(strings[1])
                .append(getUserPluginName()).append("").toString();
    }
}
