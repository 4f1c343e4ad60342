package com.lorveno.codegenerator.remote;

import com.lorveno.codegenerator.validate.ProxySettings;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class AuthResponse {
    @SerializedName("userPluginName")
    @NotNull
    private String userPluginName;
    @SerializedName("userCode")
    private String userCode;
    @SerializedName("proxy")
    private ProxySettings proxy;
    @SerializedName("success")
    private Boolean success;
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("errorTitle")
    private String errorTitle;

    private static String currentPluginName;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    public String getUserPluginName() {
        return userPluginName;
    }

    public String getUserCode() {
        return userCode;
    }

    public ProxySettings getProxy() {
        return proxy;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setProxy(ProxySettings proxy) {
        this.proxy = proxy;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    @Override
    public boolean equals(Object o) {
        String flag = getCurrentPluginName();
        if (flag == null) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof AuthResponse)) {
                return false;
            }
        }
        AuthResponse other = (AuthResponse) o;
        AuthResponse source = other;
        if (flag == null) {
            if (!other.canEqual(this)) {
                return false;
            }
            source = this;
        }
        String thisUserPluginName = source.getUserPluginName();
        String otherUserPluginName = other.getUserPluginName();
        String compared = thisUserPluginName;
        if (flag == null) {
            if (thisUserPluginName == null ? otherUserPluginName != null : !thisUserPluginName.equals(otherUserPluginName)) {
                return false;
            }
            compared = getUserCode();
        }
        String otherUserCode = other.getUserCode();
        if (flag != null) {
            // with the flag set only the other object's plugin name and user code are compared
            return compared.equals(otherUserCode);
        }
        if (compared == null ? otherUserCode != null : !compared.equals(otherUserCode)) {
            return false;
        }
        ProxySettings thisProxy = getProxy();
        ProxySettings otherProxy = other.getProxy();
        if (thisProxy == null ? otherProxy != null : !thisProxy.equals(otherProxy)) {
            return false;
        }
        Boolean thisSuccess = getSuccess();
        Boolean otherSuccess = other.getSuccess();
        if (thisSuccess == null ? otherSuccess != null : !thisSuccess.equals(otherSuccess)) {
            return false;
        }
        String thisErrorMsg = getErrorMsg();
        String otherErrorMsg = other.getErrorMsg();
        if (thisErrorMsg == null ? otherErrorMsg != null : !thisErrorMsg.equals(otherErrorMsg)) {
            return false;
        }
        String thisErrorTitle = getErrorTitle();
        String otherErrorTitle = other.getErrorTitle();
        return thisErrorTitle == null ? otherErrorTitle == null : thisErrorTitle.equals(otherErrorTitle);
    }

    protected boolean canEqual(Object o) {
        return o instanceof AuthResponse;
    }

    @Override
    public int hashCode() {
        String flag = getCurrentPluginName();
        int result = 1;
        String userPluginName = getUserPluginName();
        result = result * 59 + (flag == null && userPluginName == null ? 43 : userPluginName.hashCode());
        String userCode = getUserCode();
        result = result * 59 + (flag == null && userCode == null ? 43 : userCode.hashCode());
        ProxySettings proxy = getProxy();
        result = result * 59 + (flag == null && proxy == null ? 43 : proxy.hashCode());
        Boolean success = getSuccess();
        result = result * 59 + (flag == null && success == null ? 43 : success.hashCode());
        String errorMsg = getErrorMsg();
        result = result * 59 + (flag == null && errorMsg == null ? 43 : errorMsg.hashCode());
        String errorTitle = getErrorTitle();
        result = result * 59 + (flag == null && errorTitle == null ? 43 : errorTitle.hashCode());
        if (flag != null) {
            DomainObject.setFlag(decryptString(-6973, -10262));
        }
        return result;
    }

    @Override
    public String toString() {
        return decryptString(-6969, -29737) + getUserPluginName() + decryptString(-6970, -12552) + getUserCode()
                + decryptString(-6974, -4983) + getProxy() + decryptString(-6976, 12688) + getSuccess()
                + decryptString(-6972, -21279) + getErrorMsg() + decryptString(-6971, -28786) + getErrorTitle() + "";
    }

    public static void setCurrentPluginName(String currentPluginName) {
        AuthResponse.currentPluginName = currentPluginName;
    }

    public static String getCurrentPluginName() {
        return currentPluginName;
    }

    // Decodes an entry of the string table on first use and caches it
    private static String decryptString(int id, int key) {
        int index = (id ^ 0xffffe4c6) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 60;
                    break;
                case 1:
                    shift = 49;
                    break;
                case 2:
                    shift = 50;
                    break;
                case 3:
                    shift = 22;
                    break;
                case 4:
                    shift = 40;
                    break;
                case 5:
                    shift = 254;
                    break;
                case 6:
                    shift = 154;
                    break;
                case 7:
                    shift = 3;
                    break;
                case 8:
                    shift = 244;
                    break;
                case 9:
                    shift = 179;
                    break;
                case 10:
                    shift = 142;
                    break;
                case 11:
                    shift = 203;
                    break;
                case 12:
                    shift = 110;
                    break;
                case 13:
                    shift = 167;
                    break;
                case 14:
                    shift = 6;
                    break;
                case 15:
                    shift = 175;
                    break;
                case 16:
                    shift = 14;
                    break;
                case 17:
                    shift = 24;
                    break;
                case 18:
                    shift = 82;
                    break;
                case 19:
                    shift = 35;
                    break;
                case 20:
                    shift = 163;
                    break;
                case 21:
                    shift = 172;
                    break;
                case 22:
                    shift = 98;
                    break;
                case 23:
                    shift = 85;
                    break;
                case 24:
                    shift = 114;
                    break;
                case 25:
                    shift = 120;
                    break;
                case 26:
                    shift = 94;
                    break;
                case 27:
                    shift = 159;
                    break;
                case 28:
                    shift = 157;
                    break;
                case 29:
                    shift = 144;
                    break;
                case 30:
                    shift = 71;
                    break;
                case 31:
                    shift = 211;
                    break;
                case 32:
                    shift = 73;
                    break;
                case 33:
                    shift = 48;
                    break;
                case 34:
                    shift = 19;
                    break;
                case 35:
                    shift = 190;
                    break;
                case 36:
                    shift = 186;
                    break;
                case 37:
                    shift = 141;
                    break;
                case 38:
                    shift = 148;
                    break;
                case 39:
                    shift = 30;
                    break;
                case 40:
                    shift = 219;
                    break;
                case 41:
                    shift = 170;
                    break;
                case 42:
                    shift = 153;
                    break;
                case 43:
                    shift = 0;
                    break;
                case 44:
                    shift = 61;
                    break;
                case 45:
                    shift = 38;
                    break;
                case 46:
                    shift = 34;
                    break;
                case 47:
                    shift = 116;
                    break;
                case 48:
                    shift = 236;
                    break;
                case 49:
                    shift = 5;
                    break;
                case 50:
                    shift = 107;
                    break;
                case 51:
                    shift = 29;
                    break;
                case 52:
                    shift = 210;
                    break;
                case 53:
                    shift = 32;
                    break;
                case 54:
                    shift = 100;
                    break;
                case 55:
                    shift = 181;
                    break;
                case 56:
                    shift = 102;
                    break;
                case 57:
                    shift = 204;
                    break;
                case 58:
                    shift = 20;
                    break;
                case 59:
                    shift = 147;
                    break;
                case 60:
                    shift = 197;
                    break;
                case 61:
                    shift = 166;
                    break;
                case 62:
                    shift = 164;
                    break;
                case 63:
                    shift = 255;
                    break;
                case 64:
                    shift = 21;
                    break;
                case 65:
                    shift = 245;
                    break;
                case 66:
                    shift = 208;
                    break;
                case 67:
                    shift = 99;
                    break;
                case 68:
                    shift = 207;
                    break;
                case 69:
                    shift = 67;
                    break;
                case 70:
                    shift = 235;
                    break;
                case 71:
                    shift = 95;
                    break;
                case 72:
                    shift = 127;
                    break;
                case 73:
                    shift = 205;
                    break;
                case 74:
                    shift = 183;
                    break;
                case 75:
                    shift = 125;
                    break;
                case 76:
                    shift = 130;
                    break;
                case 77:
                    shift = 177;
                    break;
                case 78:
                    shift = 224;
                    break;
                case 79:
                    shift = 216;
                    break;
                case 80:
                    shift = 7;
                    break;
                case 81:
                    shift = 209;
                    break;
                case 82:
                    shift = 28;
                    break;
                case 83:
                    shift = 156;
                    break;
                case 84:
                    shift = 217;
                    break;
                case 85:
                    shift = 96;
                    break;
                case 86:
                    shift = 113;
                    break;
                case 87:
                    shift = 52;
                    break;
                case 88:
                    shift = 106;
                    break;
                case 89:
                    shift = 225;
                    break;
                case 90:
                    shift = 237;
                    break;
                case 91:
                    shift = 158;
                    break;
                case 92:
                    shift = 8;
                    break;
                case 93:
                    shift = 112;
                    break;
                case 94:
                    shift = 173;
                    break;
                case 95:
                    shift = 226;
                    break;
                case 96:
                    shift = 199;
                    break;
                case 97:
                    shift = 184;
                    break;
                case 98:
                    shift = 128;
                    break;
                case 99:
                    shift = 43;
                    break;
                case 100:
                    shift = 213;
                    break;
                case 101:
                    shift = 168;
                    break;
                case 102:
                    shift = 93;
                    break;
                case 103:
                    shift = 92;
                    break;
                case 104:
                    shift = 215;
                    break;
                case 105:
                    shift = 115;
                    break;
                case 106:
                    shift = 74;
                    break;
                case 107:
                    shift = 123;
                    break;
                case 108:
                    shift = 42;
                    break;
                case 109:
                    shift = 140;
                    break;
                case 110:
                    shift = 97;
                    break;
                case 111:
                    shift = 84;
                    break;
                case 112:
                    shift = 9;
                    break;
                case 113:
                    shift = 65;
                    break;
                case 114:
                    shift = 1;
                    break;
                case 115:
                    shift = 152;
                    break;
                case 116:
                    shift = 56;
                    break;
                case 117:
                    shift = 111;
                    break;
                case 118:
                    shift = 248;
                    break;
                case 119:
                    shift = 54;
                    break;
                case 120:
                    shift = 58;
                    break;
                case 121:
                    shift = 178;
                    break;
                case 122:
                    shift = 101;
                    break;
                case 123:
                    shift = 68;
                    break;
                case 124:
                    shift = 105;
                    break;
                case 125:
                    shift = 149;
                    break;
                case 126:
                    shift = 202;
                    break;
                case 127:
                    shift = 27;
                    break;
                case 128:
                    shift = 62;
                    break;
                case 129:
                    shift = 66;
                    break;
                case 130:
                    shift = 108;
                    break;
                case 131:
                    shift = 57;
                    break;
                case 132:
                    shift = 137;
                    break;
                case 133:
                    shift = 230;
                    break;
                case 134:
                    shift = 242;
                    break;
                case 135:
                    shift = 189;
                    break;
                case 136:
                    shift = 146;
                    break;
                case 137:
                    shift = 187;
                    break;
                case 138:
                    shift = 143;
                    break;
                case 139:
                    shift = 70;
                    break;
                case 140:
                    shift = 134;
                    break;
                case 141:
                    shift = 169;
                    break;
                case 142:
                    shift = 59;
                    break;
                case 143:
                    shift = 16;
                    break;
                case 144:
                    shift = 25;
                    break;
                case 145:
                    shift = 53;
                    break;
                case 146:
                    shift = 81;
                    break;
                case 147:
                    shift = 238;
                    break;
                case 148:
                    shift = 239;
                    break;
                case 149:
                    shift = 222;
                    break;
                case 150:
                    shift = 198;
                    break;
                case 151:
                    shift = 188;
                    break;
                case 152:
                    shift = 69;
                    break;
                case 153:
                    shift = 185;
                    break;
                case 154:
                    shift = 39;
                    break;
                case 155:
                    shift = 135;
                    break;
                case 156:
                    shift = 162;
                    break;
                case 157:
                    shift = 72;
                    break;
                case 158:
                    shift = 79;
                    break;
                case 159:
                    shift = 13;
                    break;
                case 160:
                    shift = 201;
                    break;
                case 161:
                    shift = 80;
                    break;
                case 162:
                    shift = 118;
                    break;
                case 163:
                    shift = 228;
                    break;
                case 164:
                    shift = 145;
                    break;
                case 165:
                    shift = 150;
                    break;
                case 166:
                    shift = 151;
                    break;
                case 167:
                    shift = 44;
                    break;
                case 168:
                    shift = 234;
                    break;
                case 169:
                    shift = 37;
                    break;
                case 170:
                    shift = 246;
                    break;
                case 171:
                    shift = 161;
                    break;
                case 172:
                    shift = 33;
                    break;
                case 173:
                    shift = 119;
                    break;
                case 174:
                    shift = 180;
                    break;
                case 175:
                    shift = 233;
                    break;
                case 176:
                    shift = 241;
                    break;
                case 177:
                    shift = 86;
                    break;
                case 178:
                    shift = 176;
                    break;
                case 179:
                    shift = 45;
                    break;
                case 180:
                    shift = 191;
                    break;
                case 181:
                    shift = 77;
                    break;
                case 182:
                    shift = 174;
                    break;
                case 183:
                    shift = 2;
                    break;
                case 184:
                    shift = 131;
                    break;
                case 185:
                    shift = 193;
                    break;
                case 186:
                    shift = 218;
                    break;
                case 187:
                    shift = 192;
                    break;
                case 188:
                    shift = 15;
                    break;
                case 189:
                    shift = 229;
                    break;
                case 190:
                    shift = 12;
                    break;
                case 191:
                    shift = 133;
                    break;
                case 192:
                    shift = 88;
                    break;
                case 193:
                    shift = 41;
                    break;
                case 194:
                    shift = 250;
                    break;
                case 195:
                    shift = 132;
                    break;
                case 196:
                    shift = 17;
                    break;
                case 197:
                    shift = 18;
                    break;
                case 198:
                    shift = 129;
                    break;
                case 199:
                    shift = 160;
                    break;
                case 200:
                    shift = 139;
                    break;
                case 201:
                    shift = 221;
                    break;
                case 202:
                    shift = 231;
                    break;
                case 203:
                    shift = 11;
                    break;
                case 204:
                    shift = 126;
                    break;
                case 205:
                    shift = 122;
                    break;
                case 206:
                    shift = 223;
                    break;
                case 207:
                    shift = 46;
                    break;
                case 208:
                    shift = 249;
                    break;
                case 209:
                    shift = 171;
                    break;
                case 210:
                    shift = 206;
                    break;
                case 211:
                    shift = 214;
                    break;
                case 212:
                    shift = 212;
                    break;
                case 213:
                    shift = 155;
                    break;
                case 214:
                    shift = 47;
                    break;
                case 215:
                    shift = 253;
                    break;
                case 216:
                    shift = 196;
                    break;
                case 217:
                    shift = 76;
                    break;
                case 218:
                    shift = 252;
                    break;
                case 219:
                    shift = 243;
                    break;
                case 220:
                    shift = 51;
                    break;
                case 221:
                    shift = 220;
                    break;
                case 222:
                    shift = 104;
                    break;
                case 223:
                    shift = 247;
                    break;
                case 224:
                    shift = 36;
                    break;
                case 225:
                    shift = 165;
                    break;
                case 226:
                    shift = 55;
                    break;
                case 227:
                    shift = 109;
                    break;
                case 228:
                    shift = 4;
                    break;
                case 229:
                    shift = 26;
                    break;
                case 230:
                    shift = 31;
                    break;
                case 231:
                    shift = 200;
                    break;
                case 232:
                    shift = 195;
                    break;
                case 233:
                    shift = 63;
                    break;
                case 234:
                    shift = 83;
                    break;
                case 235:
                    shift = 78;
                    break;
                case 236:
                    shift = 23;
                    break;
                case 237:
                    shift = 64;
                    break;
                case 238:
                    shift = 91;
                    break;
                case 239:
                    shift = 251;
                    break;
                case 240:
                    shift = 87;
                    break;
                case 241:
                    shift = 10;
                    break;
                case 242:
                    shift = 121;
                    break;
                case 243:
                    shift = 103;
                    break;
                case 244:
                    shift = 232;
                    break;
                case 245:
                    shift = 90;
                    break;
                case 246:
                    shift = 182;
                    break;
                case 247:
                    shift = 138;
                    break;
                case 248:
                    shift = 124;
                    break;
                case 249:
                    shift = 75;
                    break;
                case 250:
                    shift = 240;
                    break;
                case 251:
                    shift = 89;
                    break;
                case 252:
                    shift = 136;
                    break;
                case 253:
                    shift = 227;
                    break;
                case 254:
                    shift = 117;
                    break;
                default:
                    shift = 194;
                    break;
            }
            int evenKey = (key & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    // Unpacks the two packed string tables into encryptedStrings
    static {
        String[] strings = new String[7];
        int count = 0;
        setCurrentPluginName(null);
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000b';
        int position = -1;
        int key = 25;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0006';
            position = -1;
            key = 28;
            secondPart = true;
        }
        encryptedStrings = strings;
        decryptedStrings = new String[7];
    }
}
