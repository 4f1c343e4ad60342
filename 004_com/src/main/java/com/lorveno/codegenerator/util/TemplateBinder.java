package com.lorveno.codegenerator.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemplateBinder {
    private static final String[] LITERALS;
    private static final List<String> COLLECTION_TYPES;

    public static String bind(String template) {
        String line = extractLine(template);
        if (line != null && line.length() != 0) {
            List parameterTypes = parseParameterTypes(extractBody(template));
            // 没有parameterType，不需要绑定
            if (parameterTypes == null || parameterTypes.size() == 0) {
                return line;
            } else {
                StringBuilder result = new StringBuilder();
                String[] segments = line.split(LITERALS[7]);
                for (int i = 0; i < segments.length; i++) {
                    result.append(segments[i]);
                    if (i < parameterTypes.size()) {
                        result.append((String) parameterTypes.get(i));
                    }
                }
                return result.toString();
            }
        } else {
            return null;
        }
    }

    protected static String extractLine(String template) {
        int indexStart = template.indexOf(LITERALS[10]);
        if (indexStart == -1) {
            throw new IllegalArgumentException(LITERALS[9]);
        } else {
            indexStart += LITERALS[10].length();
            int expressionEnd = template.indexOf('\n', indexStart);
            if (expressionEnd == -1) {
                throw new IllegalArgumentException(LITERALS[4]);
            } else {
                return template.substring(indexStart, expressionEnd).trim();
            }
        }
    }

    protected static String extractBody(String template) {
        int indexStart = template.indexOf(LITERALS[0]);
        if (indexStart == -1) {
            throw new IllegalArgumentException(LITERALS[3]);
        } else {
            indexStart += LITERALS[10].length();
            int indexEnd = template.indexOf(LITERALS[10], indexStart);
            int indexEnd1 = template.indexOf(LITERALS[12], indexStart);
            if (indexEnd > -1 && (indexEnd < indexEnd1 || indexEnd1 == -1)) {
                indexEnd1 = indexEnd;
            }

            if (indexEnd1 == -1) {
                throw new IllegalArgumentException(LITERALS[13]);
            } else {
                indexEnd1 = template.lastIndexOf('\n', indexEnd1);
                return template.substring(indexStart, indexEnd1).trim();
            }
        }
    }

    protected static List<String> parseParameterTypes(String body) {
        if (body != null && body.length() != 0) {
            List parameterTypes = new ArrayList();
            int lastCloseBracket = body.length();

            while (lastCloseBracket > -1) {
                if (body.lastIndexOf(LITERALS[14], lastCloseBracket) == lastCloseBracket - 4) {
                    parameterTypes.add(0, LITERALS[14]);
                    lastCloseBracket = body.lastIndexOf(LITERALS[14], lastCloseBracket) - 2;
                } else if (body.charAt(lastCloseBracket - 1) == ')') {
                    try {
                        int lastOpenBracket = body.lastIndexOf(40, lastCloseBracket);
                        String method = body.substring(lastOpenBracket + 1, lastCloseBracket - 1);

                        // walk back to the delimiter that starts this expression
                        int currentOpenBracket;
                        for (currentOpenBracket = body.lastIndexOf(LITERALS[8], lastOpenBracket); currentOpenBracket > -1 && body.lastIndexOf(LITERALS[14], currentOpenBracket) != currentOpenBracket - 4 && body.charAt(currentOpenBracket - 1) != ')'; currentOpenBracket = body.lastIndexOf(LITERALS[8], currentOpenBracket - 1)) {
                            ;
                        }

                        String parameterType = body.substring(currentOpenBracket == -1 ? 0 : currentOpenBracket + 2, lastOpenBracket);
                        if (COLLECTION_TYPES.contains(method)) {
                            parameterTypes.add(0, parameterType);
                        } else {
                            parameterTypes.add(0, new StringBuilder().append(parameterType).append("").toString());
                        }

                        lastCloseBracket = currentOpenBracket;
                    } catch (IllegalArgumentException e) {
                        throw passThrough(e);
                    }
                } else {
                    lastCloseBracket = -1;
                }
            }

            return parameterTypes;
        } else {
            return null;
        }
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    static {
        // decodes the packed literal table
        String[] packedStrings = {"", ""};
        char[] firstLengths = {'\u000f', 'U'};
        int[] keys = {61, 88};
        int[] masks = {126, 16, 124, 122, 11, 13, 86};
        String[] decoded = new String[15];
        int count = 0;
        for (int part = 0; part < packedStrings.length; part++) {
            String packed = packedStrings[part];
            int length = firstLengths[part];
            int index = 0;
            while (true) {
                char[] chars = packed.substring(index, index + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ masks[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                index += length;
                if (index >= packed.length()) {
                    break;
                }
                length = packed.charAt(index);
                index++;
            }
        }
        LITERALS = decoded;

        String[] collectionTypes = new String[5];
        collectionTypes[0] = LITERALS[11];
        collectionTypes[1] = LITERALS[1];
        collectionTypes[2] = LITERALS[6];
        collectionTypes[3] = LITERALS[2];
        collectionTypes[4] = LITERALS[5];
        COLLECTION_TYPES = Arrays.asList(collectionTypes);
    }
}
