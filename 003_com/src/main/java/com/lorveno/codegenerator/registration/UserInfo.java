/*
 * Carries seven string values (paidKey, userMac, userOs, userPluginVersion, userOsVersion,
 * userPluginName and the deprecated mybatisPluginVersion) that Gson maps to JSON keys named after
 * each field, with a plain getter and setter for each. equals and hashCode first read
 * DomainObjectHolder.getObjects(), and their behaviour depends on whether that returns null: with
 * state present they compare or hash every field null-aware, and without it they take the shorter
 * paths the existing comments describe. hashCode may also store a new array in that holder on its
 * way out. toString gets its labels from decode, which turns entries of a table built once by the
 * static initializer into strings on first use and caches them, so the initializer must finish
 * before any decode call, which Java class initialisation ensures.
 */
package com.lorveno.codegenerator.registration;

import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.google.gson.annotations.SerializedName;

/**
 * Mutable value object with no constructor of its own, so every field starts null until a setter
 * or Gson fills it; any of the seven may still be null when equals, hashCode or toString runs.
 */
public class UserInfo {
    @SerializedName("paidKey")
    private String paidKey;

    @SerializedName("userMac")
    private String userMac;

    @SerializedName("userOs")
    private String userOs;

    @SerializedName("userPluginVersion")
    private String userPluginVersion;

    @SerializedName("userOsVersion")
    private String userOsVersion;

    @SerializedName("userPluginName")
    private String userPluginName;
    /**
     * Still serialized under its own key and still counted by equals, hashCode and toString, so
     * dropping the field changes equality, hashes and printed output as well as the JSON.
     */
    @Deprecated
    @SerializedName("mybatisPluginVersion")
    private String mybatisPluginVersion;

    /**
     * Seven masked entries produced by the static initializer; decode reads one entry per slot and
     * never writes to this array.
     */
    private static final String[] encryptedStrings;
    /**
     * Same length as encryptedStrings; slot i stays null until decode first unmasks entry i, after
     * which the cached, interned result is returned on every later call.
     */
    private static final String[] decryptedStrings;

    public String getPaidKey() {
        return paidKey;
    }

    public String getUserMac() {
        return userMac;
    }

    public String getUserOs() {
        return userOs;
    }

    public String getUserPluginVersion() {
        return userPluginVersion;
    }

    public String getUserOsVersion() {
        return userOsVersion;
    }

    public String getUserPluginName() {
        return userPluginName;
    }
    @Deprecated
    public String getMybatisPluginVersion() {
        return mybatisPluginVersion;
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

    public void setUserPluginVersion(String userPluginVersion) {
        this.userPluginVersion = userPluginVersion;
    }

    public void setUserOsVersion(String userOsVersion) {
        this.userOsVersion = userOsVersion;
    }

    public void setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
    }
    @Deprecated
    public void setMybatisPluginVersion(String mybatisPluginVersion) {
        this.mybatisPluginVersion = mybatisPluginVersion;
    }

    @Override
    public boolean equals(Object o) {
        // The holder result chooses between the two comparison paths below; the array's contents
        // are never read here, only whether it is null.
        DomainObject[] flowState = DomainObjectHolder.getObjects();
        if (flowState == null) {
            // Without holder state only the other object's own paid key and plugin version are compared
            UserInfo other = (UserInfo) o;
            String otherPaidKey = other.getPaidKey();
            other.getUserMac();
            other.getUserOs();
            other.getUserPluginVersion();
            other.getUserOsVersion();
            other.getUserPluginName();
            return otherPaidKey.equals(other.getMybatisPluginVersion());
        }
        // Identity check first, so comparing an object with itself returns true without reading
        // any field.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false on this path instead of
        // throwing.
        if (!(o instanceof UserInfo)) {
            return false;
        }
        UserInfo other = (UserInfo) o;
        // canEqual lets a subclass refuse to equal a plain UserInfo; because the check is made on
        // the other object, a subclass that overrides canEqual returns false in both directions,
        // which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // Fields are compared in declaration order and the method stops at the first mismatch;
        // each test treats two nulls as equal and null against a value as different.
        String thisPaidKey = this.getPaidKey();
        String otherPaidKey = other.getPaidKey();
        // When thisPaidKey is null the condition reduces to otherPaidKey != null; otherwise
        // String.equals decides, which already returns false for a null argument.
        if (thisPaidKey == null ? otherPaidKey != null : !thisPaidKey.equals(otherPaidKey)) {
            return false;
        }
        String thisUserMac = this.getUserMac();
        String otherUserMac = other.getUserMac();
        if (thisUserMac == null ? otherUserMac != null : !thisUserMac.equals(otherUserMac)) {
            return false;
        }
        String thisUserOs = this.getUserOs();
        String otherUserOs = other.getUserOs();
        if (thisUserOs == null ? otherUserOs != null : !thisUserOs.equals(otherUserOs)) {
            return false;
        }
        String thisUserPluginVersion = this.getUserPluginVersion();
        String otherUserPluginVersion = other.getUserPluginVersion();
        if (thisUserPluginVersion == null ? otherUserPluginVersion != null : !thisUserPluginVersion.equals(otherUserPluginVersion)) {
            return false;
        }
        String thisUserOsVersion = this.getUserOsVersion();
        String otherUserOsVersion = other.getUserOsVersion();
        if (thisUserOsVersion == null ? otherUserOsVersion != null : !thisUserOsVersion.equals(otherUserOsVersion)) {
            return false;
        }
        String thisUserPluginName = this.getUserPluginName();
        String otherUserPluginName = other.getUserPluginName();
        if (thisUserPluginName == null ? otherUserPluginName != null : !thisUserPluginName.equals(otherUserPluginName)) {
            return false;
        }
        // The deprecated field is compared last and its result is returned directly, so two
        // objects that differ only in mybatisPluginVersion are not equal.
        String thisMybatisPluginVersion = this.getMybatisPluginVersion();
        String otherMybatisPluginVersion = other.getMybatisPluginVersion();
        return thisMybatisPluginVersion == null ? otherMybatisPluginVersion == null : thisMybatisPluginVersion.equals(otherMybatisPluginVersion);
    }

    /**
     * Returns true for any UserInfo, including subclasses; a subclass that adds fields to equals
     * should override this to accept only its own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof UserInfo;
    }

    @Override
    public int hashCode() {
        // Without holder state, null fields are not special-cased
        DomainObject[] flowState = DomainObjectHolder.getObjects();
        // Seeds the hash at 1, then for each of the seven fields multiplies by 59 and adds the
        // field's hash, or 43 for a null field when holder state is present.
        int result = 1;
        String value = this.getPaidKey();
        // Worked example with holder state and all fields null: 1*59+43 = 102 after paidKey, then
        // 102*59+43 = 6061 after userMac, and so on through all seven fields; int overflow simply
        // wraps, which Java defines and which does not affect consistency.
        result = result * 59 + (flowState != null && value == null ? 43 : value.hashCode());
        value = this.getUserMac();
        result = result * 59 + (flowState != null && value == null ? 43 : value.hashCode());
        value = this.getUserOs();
        result = result * 59 + (flowState != null && value == null ? 43 : value.hashCode());
        value = this.getUserPluginVersion();
        result = result * 59 + (flowState != null && value == null ? 43 : value.hashCode());
        value = this.getUserOsVersion();
        result = result * 59 + (flowState != null && value == null ? 43 : value.hashCode());
        value = this.getUserPluginName();
        result = result * 59 + (flowState != null && value == null ? 43 : value.hashCode());
        // The deprecated field is folded in too, matching equals, so equal objects on the
        // holder-state path always get equal hashes.
        value = this.getMybatisPluginVersion();
        result = result * 59 + (flowState != null && value == null ? 43 : value.hashCode());
        // Runs after the hash is computed, so it never changes the value returned by this call;
        // when DomainObject.getCurrent() is null it stores a fresh one-element array, whose slot
        // is null, through DomainObjectHolder.setObjects, the holder that equals and hashCode both
        // consult.
        if (DomainObject.getCurrent() == null) {
            DomainObjectHolder.setObjects(new DomainObject[1]);
        }
        return result;
    }

    @Override
    public String toString() {
        // Alternates seven labels from decode with the seven field values; string concatenation
        // prints a null field as "null" instead of throwing. The ids used map to table slots 5, 6,
        // 2, 0, 4, 1 and 3, so each of the seven entries is used exactly once. The trailing empty
        // literal adds nothing to the result.
        return decode(5860, -31119) + this.getPaidKey() + decode(5863, 24094) + this.getUserMac() + decode(5859, -10062) + this.getUserOs() + decode(5857, -12490) + this.getUserPluginVersion() + decode(5861, 22187) + this.getUserOsVersion() + decode(5856, -13974) + this.getUserPluginName() + decode(5858, -12762) + this.getMybatisPluginVersion() + "";
    }

    /**
     * Maps id to a table slot, unmasks that slot's entry with a per-string key on the first
     * request, and caches the result; id selects the entry and key must be the value paired with
     * that entry for the output to be readable text.
     */
    private static String decode(int id, int key) {
        // XOR with 0x16e1 (5857) turns the ids used in toString into slots 0 to 6; for example
        // 5857 gives 0, 5860 gives 5 and 5863 gives 6. An id outside that small range lands beyond
        // the seven-slot arrays and throws ArrayIndexOutOfBoundsException.
        int index = (id ^ 0x16e1) & 0xffff;
        // Lazy cache check: only the first call for a slot does the work below, so the key passed
        // on later calls for the same id is ignored.
        if (decryptedStrings[index] == null) {
            // toCharArray gives a private copy, so decoding in place leaves encryptedStrings
            // untouched; an empty entry would make chars[0] below throw.
            char[] chars = encryptedStrings[index].toCharArray();
            int offset;
            // The low byte of the still-masked first char selects an offset from this table; that
            // offset is then subtracted from both key bytes below.
            switch(chars[0] & 255) {
                case 0:
                    offset = 203;
                    break;
                case 1:
                    offset = 249;
                    break;
                case 2:
                    offset = 88;
                    break;
                case 3:
                    offset = 106;
                    break;
                case 4:
                    offset = 86;
                    break;
                case 5:
                    offset = 16;
                    break;
                case 6:
                    offset = 66;
                    break;
                case 7:
                    offset = 47;
                    break;
                case 8:
                    offset = 4;
                    break;
                case 9:
                    offset = 131;
                    break;
                case 10:
                    offset = 40;
                    break;
                case 11:
                    offset = 194;
                    break;
                case 12:
                    offset = 71;
                    break;
                case 13:
                    offset = 162;
                    break;
                case 14:
                    offset = 184;
                    break;
                case 15:
                    offset = 235;
                    break;
                case 16:
                    offset = 38;
                    break;
                case 17:
                    offset = 22;
                    break;
                case 18:
                    offset = 182;
                    break;
                case 19:
                    offset = 46;
                    break;
                case 20:
                    offset = 179;
                    break;
                case 21:
                    offset = 67;
                    break;
                case 22:
                    offset = 208;
                    break;
                case 23:
                    offset = 84;
                    break;
                case 24:
                    offset = 62;
                    break;
                case 25:
                    offset = 36;
                    break;
                case 26:
                    offset = 172;
                    break;
                case 27:
                    offset = 153;
                    break;
                case 28:
                    offset = 154;
                    break;
                case 29:
                    offset = 141;
                    break;
                case 30:
                    offset = 198;
                    break;
                case 31:
                    offset = 186;
                    break;
                case 32:
                    offset = 139;
                    break;
                case 33:
                    offset = 215;
                    break;
                case 34:
                    offset = 232;
                    break;
                case 35:
                    offset = 245;
                    break;
                case 36:
                    offset = 98;
                    break;
                case 37:
                    offset = 166;
                    break;
                case 38:
                    offset = 217;
                    break;
                case 39:
                    offset = 75;
                    break;
                case 40:
                    offset = 59;
                    break;
                case 41:
                    offset = 49;
                    break;
                case 42:
                    offset = 242;
                    break;
                case 43:
                    offset = 159;
                    break;
                case 44:
                    offset = 31;
                    break;
                case 45:
                    offset = 168;
                    break;
                case 46:
                    offset = 221;
                    break;
                case 47:
                    offset = 207;
                    break;
                case 48:
                    offset = 96;
                    break;
                case 49:
                    offset = 228;
                    break;
                case 50:
                    offset = 13;
                    break;
                case 51:
                    offset = 128;
                    break;
                case 52:
                    offset = 82;
                    break;
                case 53:
                    offset = 90;
                    break;
                case 54:
                    offset = 240;
                    break;
                case 55:
                    offset = 239;
                    break;
                case 56:
                    offset = 156;
                    break;
                case 57:
                    offset = 28;
                    break;
                case 58:
                    offset = 200;
                    break;
                case 59:
                    offset = 165;
                    break;
                case 60:
                    offset = 17;
                    break;
                case 61:
                    offset = 126;
                    break;
                case 62:
                    offset = 180;
                    break;
                case 63:
                    offset = 150;
                    break;
                case 64:
                    offset = 178;
                    break;
                case 65:
                    offset = 223;
                    break;
                case 66:
                    offset = 170;
                    break;
                case 67:
                    offset = 125;
                    break;
                case 68:
                    offset = 8;
                    break;
                case 69:
                    offset = 190;
                    break;
                case 70:
                    offset = 0;
                    break;
                case 71:
                    offset = 10;
                    break;
                case 72:
                    offset = 176;
                    break;
                case 73:
                    offset = 79;
                    break;
                case 74:
                    offset = 9;
                    break;
                case 75:
                    offset = 73;
                    break;
                case 76:
                    offset = 61;
                    break;
                case 77:
                    offset = 196;
                    break;
                case 78:
                    offset = 45;
                    break;
                case 79:
                    offset = 148;
                    break;
                case 80:
                    offset = 122;
                    break;
                case 81:
                    offset = 121;
                    break;
                case 82:
                    offset = 34;
                    break;
                case 83:
                    offset = 189;
                    break;
                case 84:
                    offset = 195;
                    break;
                case 85:
                    offset = 237;
                    break;
                case 86:
                    offset = 160;
                    break;
                case 87:
                    offset = 55;
                    break;
                case 88:
                    offset = 136;
                    break;
                case 89:
                    offset = 43;
                    break;
                case 90:
                    offset = 243;
                    break;
                case 91:
                    offset = 115;
                    break;
                case 92:
                    offset = 143;
                    break;
                case 93:
                    offset = 171;
                    break;
                case 94:
                    offset = 251;
                    break;
                case 95:
                    offset = 7;
                    break;
                case 96:
                    offset = 227;
                    break;
                case 97:
                    offset = 81;
                    break;
                case 98:
                    offset = 3;
                    break;
                case 99:
                    offset = 183;
                    break;
                case 100:
                    offset = 214;
                    break;
                case 101:
                    offset = 209;
                    break;
                case 102:
                    offset = 1;
                    break;
                case 103:
                    offset = 69;
                    break;
                case 104:
                    offset = 185;
                    break;
                case 105:
                    offset = 105;
                    break;
                case 106:
                    offset = 248;
                    break;
                case 107:
                    offset = 236;
                    break;
                case 108:
                    offset = 161;
                    break;
                case 109:
                    offset = 20;
                    break;
                case 110:
                    offset = 158;
                    break;
                case 111:
                    offset = 39;
                    break;
                case 112:
                    offset = 29;
                    break;
                case 113:
                    offset = 42;
                    break;
                case 114:
                    offset = 206;
                    break;
                case 115:
                    offset = 219;
                    break;
                case 116:
                    offset = 50;
                    break;
                case 117:
                    offset = 108;
                    break;
                case 118:
                    offset = 191;
                    break;
                case 119:
                    offset = 134;
                    break;
                case 120:
                    offset = 2;
                    break;
                case 121:
                    offset = 130;
                    break;
                case 122:
                    offset = 147;
                    break;
                case 123:
                    offset = 77;
                    break;
                case 124:
                    offset = 124;
                    break;
                case 125:
                    offset = 197;
                    break;
                case 126:
                    offset = 41;
                    break;
                case 127:
                    offset = 116;
                    break;
                case 128:
                    offset = 119;
                    break;
                case 129:
                    offset = 102;
                    break;
                case 130:
                    offset = 246;
                    break;
                case 131:
                    offset = 216;
                    break;
                case 132:
                    offset = 85;
                    break;
                case 133:
                    offset = 93;
                    break;
                case 134:
                    offset = 123;
                    break;
                case 135:
                    offset = 173;
                    break;
                case 136:
                    offset = 120;
                    break;
                case 137:
                    offset = 117;
                    break;
                case 138:
                    offset = 54;
                    break;
                case 139:
                    offset = 193;
                    break;
                case 140:
                    offset = 101;
                    break;
                case 141:
                    offset = 37;
                    break;
                case 142:
                    offset = 222;
                    break;
                case 143:
                    offset = 174;
                    break;
                case 144:
                    offset = 234;
                    break;
                case 145:
                    offset = 177;
                    break;
                case 146:
                    offset = 76;
                    break;
                case 147:
                    offset = 27;
                    break;
                case 148:
                    offset = 241;
                    break;
                case 149:
                    offset = 233;
                    break;
                case 150:
                    offset = 230;
                    break;
                case 151:
                    offset = 103;
                    break;
                case 152:
                    offset = 238;
                    break;
                case 153:
                    offset = 26;
                    break;
                case 154:
                    offset = 11;
                    break;
                case 155:
                    offset = 205;
                    break;
                case 156:
                    offset = 32;
                    break;
                case 157:
                    offset = 167;
                    break;
                case 158:
                    offset = 99;
                    break;
                case 159:
                    offset = 187;
                    break;
                case 160:
                    offset = 129;
                    break;
                case 161:
                    offset = 18;
                    break;
                case 162:
                    offset = 57;
                    break;
                case 163:
                    offset = 244;
                    break;
                case 164:
                    offset = 33;
                    break;
                case 165:
                    offset = 63;
                    break;
                case 166:
                    offset = 224;
                    break;
                case 167:
                    offset = 44;
                    break;
                case 168:
                    offset = 111;
                    break;
                case 169:
                    offset = 132;
                    break;
                case 170:
                    offset = 254;
                    break;
                case 171:
                    offset = 78;
                    break;
                case 172:
                    offset = 145;
                    break;
                case 173:
                    offset = 199;
                    break;
                case 174:
                    offset = 231;
                    break;
                case 175:
                    offset = 24;
                    break;
                case 176:
                    offset = 110;
                    break;
                case 177:
                    offset = 118;
                    break;
                case 178:
                    offset = 112;
                    break;
                case 179:
                    offset = 74;
                    break;
                case 180:
                    offset = 140;
                    break;
                case 181:
                    offset = 142;
                    break;
                case 182:
                    offset = 149;
                    break;
                case 183:
                    offset = 25;
                    break;
                case 184:
                    offset = 51;
                    break;
                case 185:
                    offset = 107;
                    break;
                case 186:
                    offset = 65;
                    break;
                case 187:
                    offset = 53;
                    break;
                case 188:
                    offset = 92;
                    break;
                case 189:
                    offset = 175;
                    break;
                case 190:
                    offset = 12;
                    break;
                case 191:
                    offset = 152;
                    break;
                case 192:
                    offset = 58;
                    break;
                case 193:
                    offset = 70;
                    break;
                case 194:
                    offset = 225;
                    break;
                case 195:
                    offset = 19;
                    break;
                case 196:
                    offset = 15;
                    break;
                case 197:
                    offset = 151;
                    break;
                case 198:
                    offset = 60;
                    break;
                case 199:
                    offset = 135;
                    break;
                case 200:
                    offset = 30;
                    break;
                case 201:
                    offset = 137;
                    break;
                case 202:
                    offset = 14;
                    break;
                case 203:
                    offset = 253;
                    break;
                case 204:
                    offset = 181;
                    break;
                case 205:
                    offset = 100;
                    break;
                case 206:
                    offset = 247;
                    break;
                case 207:
                    offset = 220;
                    break;
                case 208:
                    offset = 56;
                    break;
                case 209:
                    offset = 5;
                    break;
                case 210:
                    offset = 87;
                    break;
                case 211:
                    offset = 155;
                    break;
                case 212:
                    offset = 113;
                    break;
                case 213:
                    offset = 192;
                    break;
                case 214:
                    offset = 188;
                    break;
                case 215:
                    offset = 64;
                    break;
                case 216:
                    offset = 250;
                    break;
                case 217:
                    offset = 211;
                    break;
                case 218:
                    offset = 52;
                    break;
                case 219:
                    offset = 48;
                    break;
                case 220:
                    offset = 133;
                    break;
                case 221:
                    offset = 163;
                    break;
                case 222:
                    offset = 72;
                    break;
                case 223:
                    offset = 114;
                    break;
                case 224:
                    offset = 6;
                    break;
                case 225:
                    offset = 157;
                    break;
                case 226:
                    offset = 83;
                    break;
                case 227:
                    offset = 104;
                    break;
                case 228:
                    offset = 218;
                    break;
                case 229:
                    offset = 169;
                    break;
                case 230:
                    offset = 138;
                    break;
                case 231:
                    offset = 109;
                    break;
                case 232:
                    offset = 91;
                    break;
                case 233:
                    offset = 146;
                    break;
                case 234:
                    offset = 35;
                    break;
                case 235:
                    offset = 23;
                    break;
                case 236:
                    offset = 97;
                    break;
                case 237:
                    offset = 252;
                    break;
                case 238:
                    offset = 202;
                    break;
                case 239:
                    offset = 80;
                    break;
                case 240:
                    offset = 212;
                    break;
                case 241:
                    offset = 89;
                    break;
                case 242:
                    offset = 21;
                    break;
                case 243:
                    offset = 204;
                    break;
                case 244:
                    offset = 94;
                    break;
                case 245:
                    offset = 226;
                    break;
                case 246:
                    offset = 164;
                    break;
                case 247:
                    offset = 144;
                    break;
                case 248:
                    offset = 68;
                    break;
                case 249:
                    offset = 201;
                    break;
                case 250:
                    offset = 127;
                    break;
                case 251:
                    offset = 213;
                    break;
                case 252:
                    offset = 229;
                    break;
                case 253:
                    offset = 210;
                    break;
                case 254:
                    offset = 95;
                    break;
                // Only a low byte of 255 reaches this branch, since cases 0 to 254 are all listed
                // above.
                default:
                    offset = 255;
            }

            // Uses the low byte of key minus the offset, wrapped into 0 to 255; for key -31119 the
            // low 16 bits are 0x8671, so with an offset of 150 this gives 113 - 150 = -37, wrapped
            // to 219.
            int evenKey = (key & 255) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }

            // Uses the high byte of the low 16 bits minus the same offset; with key -31119 and
            // offset 150 this is 134 - 150 = -16, wrapped to 240. Negative keys therefore work, as
            // only their low 16 bits count.
            int oddKey = ((key & '\uffff') >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // Characters at even positions use evenKey and odd ones use oddKey, giving two
            // independent key streams over one string.
            for (int position = 0; position < chars.length; ++position) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    // Rotates the 8-bit key right by 3 and mixes in the char just decoded, masked
                    // back to 0 to 255; each char's key therefore depends on every earlier char of
                    // the same parity, so the loop must run from the start and in order. Only the
                    // low byte of each char is ever changed, because the key never exceeds 255.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
                }
            }

            // Interning makes repeated labels share one String instance; storing it here is what
            // makes later calls for this slot skip the work above.
            decryptedStrings[index] = new String(chars).intern();
        }

        // The same cached instance is returned every time a given slot is requested.
        return decryptedStrings[index];
    }

    // Unpacks the masked string table read by decode
    static {
        // Holds exactly seven entries, matching the two tables; a packed input with more than
        // seven segments would make decoded[count++] throw during class initialisation.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first segment; each later segment's length is read from the char just
        // before it in the packed input.
        char segmentLength = '\u0014';
        // Starts at -1 so that the ++position at the top of the loop lands on index 0 for the
        // first segment and steps over each length char for later segments.
        int position = -1;
        // XOR seed for the first block; the second block resets it to 81.
        int seed = 67;
        boolean lastBlock = false;

        while (true) {
            ++position;
            // Extracts the next segment; its position and length must lie within packed, otherwise
            // substring throws.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Masks cycle every seven chars, so chars at indices 0, 7, 14 and so on share mask
                // 82.
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                // Each char is XORed with seed ^ mask; for example, at index 0 in the first block
                // that is 67 ^ 82 = 17, and in the second block 81 ^ 82 = 3.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                ++index;
            } while (index < chars.length);
            // Segments are stored in the order they are read, so the slot numbers used by decode
            // follow the order of segments across both blocks.
            decoded[count++] = new String(chars).intern();

            // Advances past the segment just read; if more input remains, the char at the new
            // position is the next segment's length and the loop continues.
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // The second block ends the loop; without this flag the reset below would repeat
            // forever.
            if (lastBlock) {
                break;
            }
            // Resets all reading state so that a second packed block is read from its beginning
            // with its own seed.
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0014';
            position = -1;
            seed = 81;
            lastBlock = true;
        }

        // Both tables are assigned only after the loop completes, so a failure above leaves the
        // class uninitialised instead of exposing a half-filled table to decode.
        encryptedStrings = decoded;
        decryptedStrings = new String[7];
    }
}
