/*
 * Holds one string that Gson maps from the JSON key encraptString. Equality and hashing depend on
 * that string alone. The text form puts a prefix in front of it, and that prefix is decoded once
 * when the class loads.
 */
package com.lorveno.codegenerator.model;

import com.google.gson.annotations.SerializedName;

public class EncryptedString {

    /**
     * Assigned only in the static initializer and read only by toString.
     */
    private static final String prefix;

    /**
     * Gson reads and writes the field under this key as spelled, so changing the annotation value
     * changes which JSON field is bound.
     */
    @SerializedName("encraptString")
    private String encryptedString;

    public String getEncryptedString() {
        return encryptedString;
    }

    public void setEncryptedString(String encryptedString) {
        this.encryptedString = encryptedString;
    }


    static {
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        int index = 0;
        int seed = 97;
        // a string of at most one character is decoded once before its length is checked
        boolean checkLength = length > 1;
        while (!checkLength || index < length) {
            char key;
            // The key cycles through seven characters by index modulo 7; for example, index 8
            // gives 8 % 7 = 1 and key ' '.
            switch (index % 7) {
                case 0:
                    key = 'J';
                    break;
                case 1:
                    key = ' ';
                    break;
                case 2:
                    key = '%';
                    break;
                case 3:
                    key = '7';
                    break;
                case 4:
                    key = 'v';
                    break;
                case 5:
                    key = '~';
                    break;
                default:
                    key = '9';
            }

            // XOR with seed 97 and the key is its own inverse, so applying the same step twice
            // restores a character.
            charArray[index] = (char)(charArray[index] ^ seed ^ key);
            index++;
            checkLength = true;
        }

        // Interning makes equal decoded values share one String instance.
        prefix = (new String(charArray)).intern();
    }
    @Override
    public boolean equals(final Object o) {
        if ((o) == this) return true;
        if (!((o) instanceof EncryptedString)) return false;
        final EncryptedString other = (EncryptedString) o;
        // A subclass that overrides canEqual can refuse equality, which keeps equals symmetric
        // across the hierarchy.
        if (!other.canEqual((Object) this)) return false;
        final Object this$encryptedString = this.getEncryptedString();
        final Object other$encryptedString = other.getEncryptedString();
        // Two null strings count as equal.
        if (this$encryptedString == null ? other$encryptedString != null : !this$encryptedString.equals(other$encryptedString)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EncryptedString;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $encryptedString = this.getEncryptedString();
        // A null string contributes 43, so it hashes to 1 * 59 + 43 = 102, consistent with equals
        // treating nulls as equal.
        result = result * PRIME + ($encryptedString == null ? 43 : $encryptedString.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // String concatenation turns a null string into the text "null".
        return prefix + getEncryptedString() + "";
    }
}
