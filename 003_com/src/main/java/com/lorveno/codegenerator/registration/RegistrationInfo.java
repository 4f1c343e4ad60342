/*
 * Holds one registration record as seven String fields that Gson maps to fixed JSON keys, with
 * getters, setters and value-style equals, hashCode and toString. equals and hashCode first call
 * DomainObjectHolder.getObjects() and choose a branch depending on whether it returns null, so
 * both must keep matching branches. toString builds its labels from decryptString, which reads the
 * two static arrays filled when the class loads. decryptString decodes a stored entry once and
 * caches the result, so later calls return the same interned String.
 */
package com.lorveno.codegenerator.registration;

import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.google.gson.annotations.SerializedName;

public class RegistrationInfo {

    @SerializedName("paidKey")
    private String paidKey;
    @SerializedName("userMac")
    private String userMac;
    @SerializedName("userOs")
    private String userOs;
    @SerializedName("serialNumber")
    private String serialNumber;
    @SerializedName("hardWareUUID")
    private String hardWareUUID;
    /**
     * Although deprecated, this field still takes part in equals, hashCode and toString, so
     * removing it changes equality and hash results for existing records.
     */
    @Deprecated
    @SerializedName("mybatisPluginVersion")
    private String mybatisPluginVersion;
    @SerializedName("ideaVersion")
    private String ideaVersion;

    public String getPaidKey() {
        return this.paidKey;
    }

    public String getUserMac() {
        return this.userMac;
    }

    public String getUserOs() {
        return this.userOs;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getHardWareUUID() {
        return this.hardWareUUID;
    }

    /**
     * Still called by equals, hashCode and toString, so the deprecation does not mean the value is
     * unused.
     */
    @Deprecated
    public String getMybatisPluginVersion() {
        return this.mybatisPluginVersion;
    }

    public String getIdeaVersion() {
        return this.ideaVersion;
    }

    public void setPaidKey(String paidKey) {
        this.paidKey = paidKey;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public void setUserOs(String userOs) {
        this.userOs = userOs;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setHardWareUUID(String hardWareUUID) {
        this.hardWareUUID = hardWareUUID;
    }

    @Deprecated
    public void setMybatisPluginVersion(String mybatisPluginVersion) {
        this.mybatisPluginVersion = mybatisPluginVersion;
    }

    public void setIdeaVersion(String ideaVersion) {
        this.ideaVersion = ideaVersion;
    }

    /**
     * A non-null result from DomainObjectHolder.getObjects() leads to a null-safe comparison of
     * all seven fields. Any field added to the class must also be added to hashCode, or equal
     * objects could hash differently.
     */
    @Override
    public boolean equals(Object o) {
        DomainObject[] objects = DomainObjectHolder.getObjects();
        if (objects == null) {
            // without domain objects only the other's paid key and IDEA version are compared
            RegistrationInfo other = (RegistrationInfo) o;
            return other.getPaidKey().equals(other.getIdeaVersion());
        }
        // Identity and type checks come first, so a non-RegistrationInfo argument, including null,
        // yields false before any cast.
        if (o == this) {
            return true;
        } else if (!(o instanceof RegistrationInfo)) {
            return false;
        } else {
            RegistrationInfo other = (RegistrationInfo)o;
            // Asking the other object's canEqual keeps equality symmetric: a subclass that
            // overrides canEqual can refuse to equal a plain RegistrationInfo, even when this side
            // would accept it.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Each field uses the same rule: two nulls count as equal, a null against a
                // non-null is unequal, otherwise String.equals decides. The first differing field
                // returns false, in the order paidKey, userMac, userOs, serialNumber,
                // hardWareUUID, mybatisPluginVersion, ideaVersion.
                String thisValue = this.getPaidKey();
                String otherValue = other.getPaidKey();
                if (thisValue == null) {
                    if (otherValue != null) {
                        return false;
                    }
                } else if (!thisValue.equals(otherValue)) {
                    return false;
                }

                thisValue = this.getUserMac();
                otherValue = other.getUserMac();
                if (thisValue == null) {
                    if (otherValue != null) {
                        return false;
                    }
                } else if (!thisValue.equals(otherValue)) {
                    return false;
                }

                thisValue = this.getUserOs();
                otherValue = other.getUserOs();
                if (thisValue == null) {
                    if (otherValue != null) {
                        return false;
                    }
                } else if (!thisValue.equals(otherValue)) {
                    return false;
                }

                thisValue = this.getSerialNumber();
                otherValue = other.getSerialNumber();
                if (thisValue == null) {
                    if (otherValue != null) {
                        return false;
                    }
                } else if (!thisValue.equals(otherValue)) {
                    return false;
                }

                thisValue = this.getHardWareUUID();
                otherValue = other.getHardWareUUID();
                if (thisValue == null) {
                    if (otherValue != null) {
                        return false;
                    }
                } else if (!thisValue.equals(otherValue)) {
                    return false;
                }

                thisValue = this.getMybatisPluginVersion();
                otherValue = other.getMybatisPluginVersion();
                if (thisValue == null) {
                    if (otherValue != null) {
                        return false;
                    }
                } else if (!thisValue.equals(otherValue)) {
                    return false;
                }

                // The last field needs no early return: its comparison result becomes the result
                // of equals, because all earlier fields have already matched.
                thisValue = this.getIdeaVersion();
                otherValue = other.getIdeaVersion();
                if (thisValue == null) {
                    return otherValue == null;
                } else return thisValue.equals(otherValue);
            }
        }
    }

    /**
     * Returns true for any RegistrationInfo, including subclasses. A subclass that adds state
     * would override this to accept only its own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RegistrationInfo;
    }

    /**
     * Like equals, this first asks DomainObjectHolder.getObjects(). On the non-null path it folds
     * the fields in the same order that equals compares them, so records that are equal field by
     * field get the same hash.
     */
    @Override
    public int hashCode() {
        DomainObject[] objects = DomainObjectHolder.getObjects();
        if (objects == null) {
            // without domain objects the fields are hashed without null checks
            int result = 1;
            result = result * 59 + this.getPaidKey().hashCode();
            result = result * 59 + this.getUserMac().hashCode();
            result = result * 59 + this.getUserOs().hashCode();
            result = result * 59 + this.getSerialNumber().hashCode();
            result = result * 59 + this.getHardWareUUID().hashCode();
            result = result * 59 + this.getMybatisPluginVersion().hashCode();
            result = result * 59 + this.getIdeaVersion().hashCode();
            DomainObject.setValue(decryptString(-8140, -10342));
            return result;
        }
        // Each step multiplies the running value by 59 and adds the field's hash. For example,
        // with paidKey and userMac both null, the value is 1*59+43 = 102 after the first field and
        // 102*59+43 = 6061 after the second. Int overflow simply wraps, which is harmless for a
        // hash.
        int start = 1;
        String value = this.getPaidKey();
        int result = start * 59;
        // A null field contributes the constant 43 instead of calling hashCode, so null fields
        // never throw here and still change the result.
        int fieldHash = value == null ? 43 : value.hashCode();
        result += fieldHash;
        value = this.getUserMac();
        result = result * 59;
        fieldHash = value == null ? 43 : value.hashCode();
        result += fieldHash;
        value = this.getUserOs();
        result = result * 59;
        fieldHash = value == null ? 43 : value.hashCode();
        result += fieldHash;
        value = this.getSerialNumber();
        result = result * 59;
        fieldHash = value == null ? 43 : value.hashCode();
        result += fieldHash;
        value = this.getHardWareUUID();
        result = result * 59;
        fieldHash = value == null ? 43 : value.hashCode();
        result += fieldHash;
        value = this.getMybatisPluginVersion();
        result = result * 59;
        fieldHash = value == null ? 43 : value.hashCode();
        result += fieldHash;
        value = this.getIdeaVersion();
        // The final field follows the same multiply-then-add step, and its sum is returned
        // directly.
        result *= 59;
        int lastHash = value == null ? 43 : value.hashCode();
        return result + lastHash;
    }

    /**
     * Alternates seven labels from decryptString with the seven field values. String concatenation
     * prints a null field as "null", and the trailing empty literal adds nothing. Tracing the slot
     * arithmetic in decryptString, the label indexes -8142, -8141, -8144, -8143, -8137, -8139 and
     * -8138 map to slots 0, 1, 2, 3, 5, 7 and 4, so seven of the eight slots are used here.
     */
    @Override
    public String toString() {
        return decryptString(-8142,-8020) + this.getPaidKey() + decryptString(-8141,-9724) + this.getUserMac() + decryptString(-8144,-22581) + this.getUserOs() + decryptString(-8143,-25026) + this.getSerialNumber() + decryptString(-8137,-190) + this.getHardWareUUID() + decryptString(-8139,-22294) + this.getMybatisPluginVersion() + decryptString(-8138,7027) + this.getIdeaVersion() + "";
    }

    /**
     * Filled once by the static initializer with up to eight entries, indexed by the slot that
     * decryptString derives from its first argument.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache with one entry per slot. It starts all null, and decryptString stores
     * each decoded result here on first use.
     */
    private static final String[] decodedStrings;
    static {
        // The array size fixes how many blocks can be stored. index keeps growing across both data
        // passes, so together the two passes must produce at most eight blocks.
        String[] strings = new String[8];
        int index = 0;
        String data = "";
        int length = data.length();
        // Only the first block of each pass has a fixed length (30 here, 6 in the second pass).
        // Every later block length is read from the data itself.
        int blockSize = 30;
        // offset starts at -1 because each loop iteration increments it before reading. The first
        // block therefore starts at 0, and later increments skip over the character that held the
        // block length.
        int offset = -1;
        int mask = 104;
        boolean secondPart = false;
        while (true) {
            // Example for the first pass: chars 0 to 29 form the first block, offset then becomes
            // 30 and the char there gives the next length, and this increment moves the start to
            // 31.
            offset++;
            char[] chars = data.substring(offset, offset + blockSize).toCharArray();
            int position = 0;
            do {
                int step;
                // The XOR amount depends on position % 7, so the seven step values repeat every
                // seven characters. Position 7 uses step 18 again, just like position 0.
                switch (position % 7) {
                    case 0:
                        step = 18;
                        break;
                    case 1:
                        step = 88;
                        break;
                    case 2:
                        step = 97;
                        break;
                    case 3:
                        step = 11;
                        break;
                    case 4:
                        step = 84;
                        break;
                    case 5:
                        step = 107;
                        break;
                    default:
                        step = 113;
                        break;
                }
                // Each char is XORed with mask ^ step. For example, position 0 in the first pass
                // uses 104 ^ 18 = 122. Applying the same XOR again would restore the stored char.
                chars[position] = (char) (chars[position] ^ (mask ^ step));
                position++;
            } while (position < chars.length);
            // Interning makes equal decoded blocks share one String instance. The result is stored
            // at the next free slot in load order.
            strings[index++] = new String(chars).intern();
            // If data remains after this block, the char at the new offset becomes the next block
            // length, and the loop decodes another block.
            if ((offset += blockSize) < length) {
                blockSize = data.charAt(offset);
                continue;
            }
            // Reaching the end of data for the second time ends the loop. Reaching it the first
            // time falls through and switches to the second pass.
            if (secondPart) {
                break;
            }
            // the second block of data is decoded with another mask
            secondPart = true;
            // The second pass resets offset to -1 and uses its own first block length and a
            // different mask. Its blocks continue filling the same array after those of the first
            // pass.
            data = "";
            length = data.length();
            blockSize = 6;
            offset = -1;
            mask = 118;
        }
        // Both arrays are assigned only after the loop finishes, so every static field is set
        // before any method of the class can run.
        encodedStrings = strings;
        decodedStrings = new String[8];
    }
    /**
     * Maps the first argument to a slot, decodes that slot's stored entry using a key derived from
     * the second argument, and caches the result. A repeated call with the same slot returns the
     * cached String and ignores salt.
     */
    private static String decryptString(int index, int salt) {
        // XORing with 0xffffe032 and keeping the low 16 bits turns the argument into a slot. For
        // example, -8142 is 0xFFFFE032 and gives slot 0, and -8140 is 0xFFFFE034 and gives slot 6.
        // A result of 8 or more would be outside both arrays.
        int key = index ^ 0xffffe032;
        key &= 65535;
        // A cached entry is returned at once, so each slot is decoded at most once unless two
        // threads race to fill it.
        if (decodedStrings[key] != null) {
            return decodedStrings[key];
        }

        // Works on a fresh char copy, so the stored entry in encodedStrings is left unchanged.
        char[] chars = encodedStrings[key].toCharArray();

        // key selection by the first character
        int base;
        // Only the low byte of the first stored char selects base. Each listed byte maps to its
        // own value, and byte 0xFF, the only byte without a case, falls to the default of 255.
        switch (((int) chars[0]) & 0xff) {
            // 0x00-0x0F (0-15)
            case 0x00: base = 214; break;
            case 0x01: base = 104; break;
            case 0x02: base = 143; break;
            case 0x03: base = 191; break;
            case 0x04: base = 96; break;
            case 0x05: base = 246; break;
            case 0x06: base = 138; break;
            case 0x07: base = 44; break;
            case 0x08: base = 220; break;
            case 0x09: base = 245; break;
            case 0x0A: base = 226; break;
            case 0x0B: base = 162; break;
            case 0x0C: base = 120; break;
            case 0x0D: base = 177; break;
            case 0x0E: base = 90; break;
            case 0x0F: base = 68; break;

            // 0x10-0x1F (16-31)
            case 0x10: base = 7; break;
            case 0x11: base = 18; break;
            case 0x12: base = 89; break;
            case 0x13: base = 254; break;
            case 0x14: base = 6; break;
            case 0x15: base = 107; break;
            case 0x16: base = 240; break;
            case 0x17: base = 21; break;
            case 0x18: base = 78; break;
            case 0x19: base = 87; break;
            case 0x1A: base = 72; break;
            case 0x1B: base = 132; break;
            case 0x1C: base = 74; break;
            case 0x1D: base = 58; break;
            case 0x1E: base = 22; break;
            case 0x1F: base = 14; break;

            // 0x20-0x2F (32-47)
            case 0x20: base = 148; break;
            case 0x21: base = 79; break;
            case 0x22: base = 243; break;
            case 0x23: base = 238; break;
            case 0x24: base = 187; break;
            case 0x25: base = 35; break;
            case 0x26: base = 250; break;
            case 0x27: base = 141; break;
            case 0x28: base = 105; break;
            case 0x29: base = 39; break;
            case 0x2A: base = 223; break;
            case 0x2B: base = 202; break;
            case 0x2C: base = 218; break;
            case 0x2D: base = 27; break;
            case 0x2E: base = 64; break;
            case 0x2F: base = 136; break;

            // 0x30-0x3F (48-63)
            case 0x30: base = 142; break;
            case 0x31: base = 13; break;
            case 0x32: base = 219; break;
            case 0x33: base = 129; break;
            case 0x34: base = 31; break;
            case 0x35: base = 239; break;
            case 0x36: base = 209; break;
            case 0x37: base = 217; break;
            case 0x38: base = 222; break;
            case 0x39: base = 63; break;
            case 0x3A: base = 229; break;
            case 0x3B: base = 119; break;
            case 0x3C: base = 159; break;
            case 0x3D: base = 140; break;
            case 0x3E: base = 215; break;
            case 0x3F: base = 83; break;

            // 0x40-0x4F (64-79)
            case 0x40: base = 91; break;
            case 0x41: base = 168; break;
            case 0x42: base = 167; break;
            case 0x43: base = 40; break;
            case 0x44: base = 150; break;
            case 0x45: base = 252; break;
            case 0x46: base = 152; break;
            case 0x47: base = 5; break;
            case 0x48: base = 241; break;
            case 0x49: base = 227; break;
            case 0x4A: base = 178; break;
            case 0x4B: base = 244; break;
            case 0x4C: base = 166; break;
            case 0x4D: base = 42; break;
            case 0x4E: base = 49; break;
            case 0x4F: base = 106; break;

            // 0x50-0x5F (80-95)
            case 0x50: base = 211; break;
            case 0x51: base = 24; break;
            case 0x52: base = 235; break;
            case 0x53: base = 12; break;
            case 0x54: base = 232; break;
            case 0x55: base = 128; break;
            case 0x56: base = 173; break;
            case 0x57: base = 4; break;
            case 0x58: base = 88; break;
            case 0x59: base = 114; break;
            case 0x5A: base = 66; break;
            case 0x5B: base = 53; break;
            case 0x5C: base = 52; break;
            case 0x5D: base = 25; break;
            case 0x5E: base = 251; break;
            case 0x5F: base = 117; break;

            // 0x60-0x6F (96-111)
            case 0x60: base = 110; break;
            case 0x61: base = 157; break;
            case 0x62: base = 1; break;
            case 0x63: base = 210; break;
            case 0x64: base = 108; break;
            case 0x65: base = 36; break;
            case 0x66: base = 133; break;
            case 0x67: base = 186; break;
            case 0x68: base = 15; break;
            case 0x69: base = 158; break;
            case 0x6A: base = 176; break;
            case 0x6B: base = 9; break;
            case 0x6C: base = 75; break;
            case 0x6D: base = 134; break;
            case 0x6E: base = 51; break;
            case 0x6F: base = 183; break;

            // 0x70-0x7F (112-127)
            case 0x70: base = 169; break;
            case 0x71: base = 170; break;
            case 0x72: base = 97; break;
            case 0x73: base = 100; break;
            case 0x74: base = 113; break;
            case 0x75: base = 196; break;
            case 0x76: base = 233; break;
            case 0x77: base = 112; break;
            case 0x78: base = 29; break;
            case 0x79: base = 30; break;
            case 0x7A: base = 208; break;
            case 0x7B: base = 200; break;
            case 0x7C: base = 185; break;
            case 0x7D: base = 195; break;
            case 0x7E: base = 61; break;
            case 0x7F: base = 153; break;

            // 0x80-0x8F (128-143)
            case 0x80: base = 188; break;
            case 0x81: base = 204; break;
            case 0x82: base = 242; break;
            case 0x83: base = 193; break;
            case 0x84: base = 190; break;
            case 0x85: base = 135; break;
            case 0x86: base = 171; break;
            case 0x87: base = 3; break;
            case 0x88: base = 205; break;
            case 0x89: base = 194; break;
            case 0x8A: base = 65; break;
            case 0x8B: base = 102; break;
            case 0x8C: base = 73; break;
            case 0x8D: base = 70; break;
            case 0x8E: base = 92; break;
            case 0x8F: base = 54; break;

            // 0x90-0x9F (144-159)
            case 0x90: base = 236; break;
            case 0x91: base = 122; break;
            case 0x92: base = 38; break;
            case 0x93: base = 230; break;
            case 0x94: base = 182; break;
            case 0x95: base = 111; break;
            case 0x96: base = 144; break;
            case 0x97: base = 165; break;
            case 0x98: base = 127; break;
            case 0x99: base = 109; break;
            case 0x9A: base = 216; break;
            case 0x9B: base = 67; break;
            case 0x9C: base = 161; break;
            case 0x9D: base = 60; break;
            case 0x9E: base = 249; break;
            case 0x9F: base = 164; break;

            // 0xA0-0xAF (160-175)
            case 0xA0: base = 225; break;
            case 0xA1: base = 146; break;
            case 0xA2: base = 2; break;
            case 0xA3: base = 137; break;
            case 0xA4: base = 34; break;
            case 0xA5: base = 99; break;
            case 0xA6: base = 0; break;
            case 0xA7: base = 101; break;
            case 0xA8: base = 84; break;
            case 0xA9: base = 86; break;
            case 0xAA: base = 19; break;
            case 0xAB: base = 77; break;
            case 0xAC: base = 126; break;
            case 0xAD: base = 28; break;
            case 0xAE: base = 23; break;
            case 0xAF: base = 160; break;

            // 0xB0-0xBF (176-191)
            case 0xB0: base = 151; break;
            case 0xB1: base = 181; break;
            case 0xB2: base = 8; break;
            case 0xB3: base = 20; break;
            case 0xB4: base = 85; break;
            case 0xB5: base = 82; break;
            case 0xB6: base = 131; break;
            case 0xB7: base = 163; break;
            case 0xB8: base = 26; break;
            case 0xB9: base = 180; break;
            case 0xBA: base = 130; break;
            case 0xBB: base = 59; break;
            case 0xBC: base = 81; break;
            case 0xBD: base = 248; break;
            case 0xBE: base = 228; break;
            case 0xBF: base = 189; break;

            // 0xC0-0xCF (192-207)
            case 0xC0: base = 48; break;
            case 0xC1: base = 139; break;
            case 0xC2: base = 237; break;
            case 0xC3: base = 213; break;
            case 0xC4: base = 17; break;
            case 0xC5: base = 154; break;
            case 0xC6: base = 172; break;
            case 0xC7: base = 33; break;
            case 0xC8: base = 94; break;
            case 0xC9: base = 50; break;
            case 0xCA: base = 221; break;
            case 0xCB: base = 69; break;
            case 0xCC: base = 212; break;
            case 0xCD: base = 198; break;
            case 0xCE: base = 145; break;
            case 0xCF: base = 179; break;

            // 0xD0-0xDF (208-223)
            case 0xD0: base = 199; break;
            case 0xD1: base = 98; break;
            case 0xD2: base = 121; break;
            case 0xD3: base = 201; break;
            case 0xD4: base = 93; break;
            case 0xD5: base = 46; break;
            case 0xD6: base = 32; break;
            case 0xD7: base = 203; break;
            case 0xD8: base = 43; break;
            case 0xD9: base = 56; break;
            case 0xDA: base = 80; break;
            case 0xDB: base = 11; break;
            case 0xDC: base = 149; break;
            case 0xDD: base = 197; break;
            case 0xDE: base = 37; break;
            case 0xDF: base = 95; break;

            // 0xE0-0xEF (224-239)
            case 0xE0: base = 57; break;
            case 0xE1: base = 71; break;
            case 0xE2: base = 115; break;
            case 0xE3: base = 174; break;
            case 0xE4: base = 192; break;
            case 0xE5: base = 156; break;
            case 0xE6: base = 76; break;
            case 0xE7: base = 155; break;
            case 0xE8: base = 124; break;
            case 0xE9: base = 247; break;
            case 0xEA: base = 175; break;
            case 0xEB: base = 55; break;
            case 0xEC: base = 62; break;
            case 0xED: base = 253; break;
            case 0xEE: base = 125; break;
            case 0xEF: base = 123; break;

            // 0xF0-0xFE (240-254)
            case 0xF0: base = 45; break;
            case 0xF1: base = 224; break;
            case 0xF2: base = 103; break;
            case 0xF3: base = 207; break;
            case 0xF4: base = 118; break;
            case 0xF5: base = 10; break;
            case 0xF6: base = 16; break;
            case 0xF7: base = 206; break;
            case 0xF8: base = 41; break;
            case 0xF9: base = 116; break;
            case 0xFA: base = 147; break;
            case 0xFB: base = 234; break;
            case 0xFC: base = 47; break;
            case 0xFD: base = 184; break;
            case 0xFE: base = 231; break;

            default: base = 255;
        }

        // key is not modified after this point, so savedKey holds the same slot and is used to
        // store the decoded result.
        int savedKey = key;
        // The low byte of salt minus base, wrapped into 0 to 255. For example, salt -8020 is
        // 0xFFFFE0AC, so its low byte is 172. With base 214 this gives 172 - 214 = -42, which
        // wraps to 214.
        int evenKey = (salt & 0xff) - base;
        evenKey = evenKey < 0 ? evenKey + 256 : evenKey;
        // Bits 8 to 15 of salt minus base, wrapped the same way. For salt -8020 this byte is 0xE0
        // = 224, so with base 214 the starting odd key is 10.
        int oddKey = ((salt & 0xffff) >>> 8) - base;
        oddKey = oddKey < 0 ? oddKey + 256 : oddKey;

        // Even and odd positions use separate running keys, so each char depends only on the chars
        // before it with the same parity.
        for (int j = 0; j < chars.length; j++) {
            if ((j % 2) == 0) {
                chars[j] = (char) (chars[j] ^ evenKey);
                // The next key is the decoded char XORed with the current key rotated left by five
                // bits within eight bits, masked to 0 to 255. Changing any earlier char therefore
                // changes every later char of the same parity.
                evenKey = ((int) chars[j] ^ ((evenKey << 5) | (evenKey >>> 3))) & 0xFF;
            } else {
                // Odd positions use the same step as even ones, but with the key taken from bits 8
                // to 15 of salt.
                chars[j] = (char) (chars[j] ^ oddKey);
                oddKey = ((int) chars[j] ^ ((oddKey << 5) | (oddKey >>> 3))) & 0xFF;
            }
        }

        // The decoded text is interned and cached under the slot, so later calls for the same slot
        // skip all of the work above.
        decodedStrings[savedKey] = new String(chars).intern();
        return decodedStrings[savedKey];
    }
}
