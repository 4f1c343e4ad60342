/*
 * Holds one license result, a nullable validity flag and a nullable expiry date, with
 * field-by-field equals and hashCode and a labelled toString. hashCode also has a side effect on
 * shared state: when a ConfigHolder instance exists, it replaces LicenseChecker's profile state
 * with a new five-element array. So hashing instances, for example as map keys, changes what
 * LicenseChecker.buildLicenseInfo later reads.
 */
package com.lorveno.codegenerator.license;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

import java.util.Date;

public class LicenseInfo {
    private Boolean valid;
    private Date validUntil;

    /**
     * Two labels: index 1 precedes the validity flag and index 0 precedes the date in toString.
     */
    private static final String[] strings;

    // Decodes the class's string table on load.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            while (true) {
                if (charCount <= position) {
                    decoded[count++] = new String(chars).intern();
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
                        key = 53;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 15;
                        break;
                    case 4:
                        key = 6;
                        break;
                    case 5:
                        key = 114;
                        break;
                    default:
                        key = 16;
                        break;
                }
                // Each character is XORed with a key that repeats every seven positions.
                chars[position] = (char) (chars[position] ^ (115 ^ key));
                position++;
            }
        }
    }

    public Boolean getValid() {
        return valid;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public boolean equals(Object o) {
        if ((o == this) ? true : false) {
            return true;
        }
        if ((!(o instanceof LicenseInfo) ? true : false)) {
            return false;
        }
        LicenseInfo other = (LicenseInfo) o;
        // A subclass that overrides canEqual to reject plain LicenseInfo objects keeps equals
        // symmetric in both directions.
        if ((!other.canEqual((Object) this) ? true : false)) {
            return false;
        }
        Boolean thisValid = this.getValid();
        Boolean otherValid = other.getValid();
        // Two null flags count as equal; a null flag never equals a non-null one.
        if (!((thisValid == null) ? ((otherValid == null) ? true : false) : ((thisValid.equals(otherValid)) ? true : false))) {
            return false;
        }
        Date this$validUntil = this.getValidUntil();
        Date other$validUntil = other.getValidUntil();
        return (this$validUntil == null) ? ((other$validUntil == null) ? true : false) : ((this$validUntil.equals(other$validUntil)) ? true : false);
    }

    protected boolean canEqual(Object o) {
        return o instanceof LicenseInfo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        final int[] state = LicenseChecker.getProfileState();
        int result = 1;
        Boolean $valid = this.getValid();
        // Null fields contribute 43. For example, valid TRUE (hash 1231) and a null date give
        // (1*59+1231)*59+43 = 76153.
        result = result * 59 + (($valid == null) ? 43 : $valid.hashCode());
        Date $validUntil = this.getValidUntil();
        result = result * PRIME + ((($validUntil == null) ? 43 : $validUntil.hashCode()));
        // Runs on every hash call while a ConfigHolder instance exists.
        if ((ConfigHolder.getInstance() != null) ? true : false) {
            LicenseChecker.setProfileState(new int[5]);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] labels = strings;
        return builder.append(labels[1]).append(this.getValid()).append(labels[0]).append(this.getValidUntil()).append("").toString();
    }
}
