package com.lorveno.codegenerator.methodparser;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.google.common.collect.Lists;

import java.util.List;

public class NameSuffixes {
    protected String name;
    protected String[] originals;
    /**
     * Lower-case copies of the originals.
     */
    protected String[] lowerCases;


    public static String[] pairKeywords;
    public static List<String> keywordList;
    public static String[] typeKeywords;
    public static String[] modifierKeywords;
    public static String[] annotationKeywords;

    public NameSuffixes(String name, List<String> originals) {
        this.name = name;
        this.originals = new String[originals.size()];
        ConfigHolder[] options = getOptions();
        lowerCases = new String[originals.size()];
        for (int i = 0; i < originals.size(); i++) {
            this.originals[i] = originals.get(i);
            this.lowerCases[i] = originals.get(i).toLowerCase();
            if (options == null) {
                break;
            }
        }
    }

    public static void setOptions(ConfigHolder[] options) {
        NameSuffixes.options = options;
    }

    private static ConfigHolder[] options;

    public static ConfigHolder[] getOptions() {
        return options;
    }

    // Decodes the packed string table and fills the keyword lists from it.
    static {
        String[] decoded = new String[35];
        int count = 0;
        ConfigHolder[] initialOptions = new ConfigHolder[3];
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\b';
        setOptions(initialOptions);
        int index = -1;
        outer:
        while (true) {
            int key = 122;
            index++;
            String part = packed.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int pos = 0;
                while (true) {
                    if (chars.length <= pos) {
                        String text = new String(chars).intern();
                        switch (stage) {
                            case 0:
                                decoded[count++] = text;
                                if ((index += partLength) < packedLength) {
                                    partLength = packed.charAt(index);
                                    break;
                                }
                                pairKeywords = new String[]{decoded[34], decoded[32]};
                                keywordList = Lists.newArrayList(decoded[18], decoded[16], decoded[22], decoded[28], decoded[3], decoded[6], decoded[0], decoded[31], decoded[24], decoded[5], decoded[33], decoded[26], decoded[2], decoded[30], decoded[17], decoded[1], decoded[21], decoded[4], decoded[9], decoded[14], decoded[19], decoded[27], decoded[15], decoded[11], decoded[25]);
                                typeKeywords = new String[]{decoded[8], decoded[20], decoded[13], decoded[23]};
                                modifierKeywords = new String[]{decoded[29], decoded[12]};
                                annotationKeywords = new String[]{decoded[10], decoded[7]};
                                break outer;
                            default:
                                decoded[count++] = text;
                                if ((index += partLength) < packedLength) {
                                    partLength = packed.charAt(index);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = packed.length();
                                partLength = '\u0006';
                                index = -1;
                                break;
                        }
                        key = 116;
                        index++;
                        part = packed.substring(index, index + partLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 80;
                            break;
                        case 2:
                            mask = 51;
                            break;
                        case 3:
                            mask = 28;
                            break;
                        case 4:
                            mask = 70;
                            break;
                        case 5:
                            mask = 64;
                            break;
                        default:
                            mask = 97;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                }
            }
        }
    }
}
