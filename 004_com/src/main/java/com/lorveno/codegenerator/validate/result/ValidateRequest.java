/*
 * Value object pairing a plugin name, a validity flag, a date and a user MAC. equals and hashCode
 * cover the same four fields in the same order, so objects that are equal always have equal
 * hashes. canEqual lets a subclass refuse equality with its parent. toString joins the fields with
 * four labels that the static initializer decodes once.
 */
package com.lorveno.codegenerator.validate.result;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ValidateRequest {

    @NotNull
    private String userPluginName;
    /**
     * Primitive boolean, so it defaults to false and can never be null, unlike the Boolean in
     * ValidationSnapshot.
     */
    private boolean valid;
    /**
     * The Date is stored and returned by reference, so changing it after the object is used as a
     * hash key changes its hashCode.
     */
    private Date date;
    private String userMac;

    public String getUserPluginName() {
        return this.userPluginName;
    }

    public boolean isValid() {
        return this.valid;
    }

    public Date getDate() {
        return this.date;
    }

    public String getUserMac() {
        return this.userMac;
    }

    public void setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ValidateRequest)) {
            return false;
        } else {
            ValidateRequest other = (ValidateRequest)o;
            // canEqual is called on the other object so that a subclass overriding it can return
            // false, which keeps equals symmetric between parent and subclass.
            if (!other.canEqual(this)) {
                return false;
            } else {
                String this$userPluginName = this.getUserPluginName();
                String other$userPluginName = other.getUserPluginName();
                // Two null names count as equal, while a null on only one side makes the objects
                // unequal; the same rule applies to date and userMac.
                if (this$userPluginName == null) {
                    if (other$userPluginName != null) {
                        return false;
                    }
                } else if (!this$userPluginName.equals(other$userPluginName)) {
                    return false;
                }

                if (this.isValid() != other.isValid()) {
                    return false;
                } else {
                    Date this$date = this.getDate();
                    Date other$date = other.getDate();
                    if (this$date == null) {
                        if (other$date != null) {
                            return false;
                        }
                    } else if (!this$date.equals(other$date)) {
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

                    return true;
                }
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof ValidateRequest;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        String $userPluginName = this.getUserPluginName();
        // Each field is folded in as result*59 plus its hash, with 43 used for null; a null name
        // gives 1*59+43 = 102.
        result = result * 59 + ($userPluginName == null ? 43 : $userPluginName.hashCode());
        // true adds 79 and false adds 97; continuing the null-name case with valid true gives
        // 102*59+79 = 6097. int overflow simply wraps.
        result = result * 59 + (this.isValid() ? 79 : 97);
        Date $date = this.getDate();
        result = result * 59 + ($date == null ? 43 : $date.hashCode());
        String $userMac = this.getUserMac();
        result = result * 59 + ($userMac == null ? 43 : $userMac.hashCode());
        return result;
    }

    public String toString() {
        // The decoded labels are used in the order 2, 3, 1, 0, each placed before one field; null
        // fields print as "null".
        return messages[2] + this.getUserPluginName() + messages[3] + this.isValid() + messages[1] + this.getDate() + messages[0] + this.getUserMac() + "";
    }

    private static final String[] messages;

    //decrypt method
    static {
        String[] decoded = new String[4];
        // The second call starts writing at the index returned by the first, so the two calls fill
        // all four slots without overlap.
        int i = decrypt("", '\n', 14, decoded, 0);
        decrypt("", '!', 59, decoded, i);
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
            for (int i3 = 0; i3 < chars.length; i3++) {
                int messagesKey;
                switch (i3 % 7) {
                    case 0:
                        messagesKey = 73;
                        break;
                    case 1:
                        messagesKey = 46;
                        break;
                    case 2:
                        messagesKey = 113;
                        break;
                    case 3:
                        messagesKey = 45;
                        break;
                    case 4:
                        messagesKey = 18;
                        break;
                    case 5:
                        messagesKey = 35;
                        break;
                    default:
                        messagesKey = 75;
                }
                // Same position-modulo-7 XOR scheme as the other classes, but with this class's
                // own table and keys.
                chars[i3] = (char) (chars[i3] ^ (key ^ messagesKey));
            }
            target[i++] = new String(chars).intern();
            if ((flashCounter += mask) >= maskLength) {
                return i;
            }
            mask = mash.charAt(flashCounter);
        }
    }
}
