package com.lorveno.codegenerator.jna;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

/**
 * jna
 */
public class GoString extends Structure {
    /** C type : const char* */
    public String str;
    public long length;

    private final static String[] fieldOrder;

    static {
        // decodes the names returned by getFieldOrder
        String[] decoded = new String[2];
        int count = 0;
        ConfigHolder[] holders = new ConfigHolder[4];
        String encoded = "";
        int encodedLength = "".length();
        setConfigs(holders);
        char chunkLength = '\u0003';
        int pos = -1;
        while (true) {
            String chunk = encoded.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int i = 0, len = chars.length; len > i; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 76;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (16 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        fieldOrder = decoded;
    }


    public String toStringValue() {
        return str;
    }

    public GoString() {
        super();
    }

    public GoString(String str) {
        super();

        this.str = str;
        this.length = str.length();
        if (ConfigHolder.getConfigs() != null) {
            setConfigs(new ConfigHolder[3]);
        }
    }

    @Override
    protected List<String> getFieldOrder() {
        List<String> fields = new ArrayList<>();
        ConfigHolder[] holders = getConfigs();
        fields.add(fieldOrder[0]);
        fields.add(fieldOrder[1]);
        if (holders == null) {
            ConfigHolder.setConfigs(new ConfigHolder[4]);
        }
        return fields;
    }

    public static class ByValue extends GoString implements Structure.ByValue {
        public ByValue() {
            super();
        }
        public ByValue(String str) {
            super(str);
        }
    }

    public static class ByReference extends GoString implements Structure.ByReference {
        public ByReference() {
            super();
        }

        public ByReference(String str) {
            super(str);
        }
    }

    private static ConfigHolder[] configs;

    public static void setConfigs(ConfigHolder[] cf) {
        configs = cf;
    }

    public static ConfigHolder[] getConfigs() {
        return configs;
    }
}
