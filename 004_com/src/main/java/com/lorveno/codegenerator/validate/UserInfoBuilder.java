/*
 * Fluent builder for UserInfo: each setter stores one field and returns the builder so calls can
 * be chained, and build() passes the current values to the UserInfo constructor. It is obtained
 * through UserInfo.builder() since its own constructor is package-private.
 */
package com.lorveno.codegenerator.validate;

public class UserInfoBuilder {
    private String userMac;
    private String userPluginName;
    private static final String[] strings;

    // Decodes the string table.
    static {
        // Produces the two labels that toString wraps around the field values, by the same chunked
        // XOR scheme with other keys.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '1';
        int start = -1;
        while (true) {
            start++;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (94 ^ mask));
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

    UserInfoBuilder() {
    }

    public UserInfoBuilder setUserMac(String userMac) {
        this.userMac = userMac;
        return this;
    }

    public UserInfoBuilder setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
        return this;
    }

    /**
     * Each call creates a new UserInfo from the fields at that moment, so the builder can be
     * reused and later setter calls leave already built objects unchanged; unset fields pass
     * through as null.
     */
    public UserInfo build() {
        return new UserInfo(userMac, userPluginName);
    }

    @Override
    public String toString() {
        // Shows the values build() would use right now, with unset fields printed as null.
        return new StringBuilder().append(strings[0]).append(this.userMac).append(strings[1])
                .append(this.userPluginName).append("").toString();
    }
}
