/*
 * Turns a comment's text into a filled-in template. parse calls extractValue, which takes the rest
 * of the line after one marker as the template. It calls extractBody, which takes the text between
 * a start marker and the nearer of two end markers as the body. splitParams then breaks that body,
 * scanning from its end backward, into descriptions. replaceParams interleaves those descriptions
 * with the pieces of the template. Every literal these methods match on comes from decode, which
 * reads the static decodedStrings table, so the static initializer must fill that table through
 * unpack before tagNames or any decode call runs.
 */
package com.lorveno.codegenerator.ag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentParser {

    /**
     * Fixed-size list from Arrays.asList; splitParams checks the text inside each trailing pair of
     * parentheses against it.
     */
    private static final List<String> tagNames;

    /**
     * Slots filled in order by the two unpack calls of the static initializer and read by decode
     * through its computed index; together the two calls may fill at most 15 slots.
     */
    private static final String[] decodedStrings = new String[15];
    /**
     * Per-slot cache of decode results, filled on first request; once a slot is cached, later
     * calls return it whatever seed they pass, so each slot is decoded with the seed of its first
     * call.
     */
    private static final String[] decodeCache = new String[15];

    static {
        // The first call starts at slot 0 and returns the next free slot, which the second call
        // takes as its start so its chunks follow without overwriting.
        int count = unpack("", 6, 10, 0);
        unpack("", 15, 100, count);
        // Must come after both unpack calls, since every decode call reads the slots they fill.
        tagNames = Arrays.asList(decode(-4096, 24851), decode(-4087, 7219), decode(-4093, 17027), decode(-4095, -2451), decode(-4092, 23532));
    }

    /**
     * Splits a packed string into length-prefixed chunks, unmasks each chunk and stores it
     * in {@code decodedStrings} starting at {@code count}. Returns the next free slot.
     */
    private static int unpack(String packed, int firstLength, int chunkKey, int count) {
        // Starting at -1 lets the pos++ at the top of the loop land on 0 for the first chunk and,
        // on later passes, step over each one-char length prefix.
        int pos = -1;
        int length = firstLength;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            // The do-while touches chars[0] before testing the length, so every chunk must hold at
            // least one char.
            do {
                int mask;
                // The mask repeats every seven chars and is combined with chunkKey; for example at
                // j = 8, 8 % 7 = 1 picks 17, so with chunkKey 10 the char is xored with 10 ^ 17 =
                // 27.
                switch (j % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (chunkKey ^ mask));
                j++;
            } while (j < chars.length);
            decodedStrings[count++] = new String(chars).intern();
            // pos now points at the char right after the chunk, which holds the next chunk's
            // length; if that position is past the end, the scan is over.
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // The prefix char's numeric value becomes the next chunk's length, and the pos++ at
            // the loop top then skips the prefix itself.
            length = packed.charAt(pos);
        }
    }

    /**
     * Returns null when the trimmed template is empty, without reading the body; both helpers
     * throw IllegalArgumentException when a marker is missing, and parse lets it propagate.
     */
    public static String parse(String comment) {
        String str1 = extractValue(comment);
        if(str1 == null || str1.length() == 0){
            return null;
        }
        return replaceParams(str1, extractBody(comment));
    }

    /**
     * Appends parameter i after template piece i. With three pieces and two parameters the result
     * is piece0 param0 piece1 param1 piece2. With no parameters the template comes back unchanged,
     * delimiters included.
     */
    public static String replaceParams(String str, String body) {
        List<String> paramList = splitParams(body);
        if (paramList == null || paramList.size() == 0) {return str;}
        StringBuilder o = new StringBuilder();
        // String.split treats the delimiter as a regular expression.
        String[] partSet = str.split(decode(-4086, 5266));
        for (int i = 0; i < partSet.length; i++) {
            o.append(partSet[i]);
            // Parameters beyond the number of pieces are dropped; because split discards trailing
            // empty strings, a template ending in the delimiter yields one piece fewer, and its
            // last parameter then lands after the final piece.
            if (i < paramList.size()) { o.append(paramList.get(i)); }
        }
        return o.toString();
    }

    /**
     * Returns the text between the first value marker and the next '\n', trimmed; throws
     * IllegalArgumentException if the marker is absent or no newline follows it, so the value line
     * must end with a newline even when it is the last line.
     */
    protected static String extractValue(String comment) { int startIdx = comment.indexOf(decode(-4082, -28813)); if (startIdx == -1) { throw new IllegalArgumentException(decode(-4094, 29539)); } else { int returnTagIdx = startIdx + (decode(-4082, -28813)).length(); int returnTagIdx1 = comment.indexOf('\n', returnTagIdx); if (returnTagIdx1 == -1) { throw new IllegalArgumentException(decode(-4089, -30621)); } else { return comment.substring(returnTagIdx, returnTagIdx1).trim(); } } }
    /**
     * From an offset past the start marker (its index plus the value marker's length) it looks for
     * the value marker and a second end marker, using whichever comes first, and throws
     * IllegalArgumentException if neither occurs. The body ends at the last '\n' before that end
     * marker and is trimmed, so a newline must lie between the offset and the end marker,
     * otherwise substring receives a start beyond its end and throws.
     */
    protected static String extractBody(String input) { int startIdx = input.indexOf(decode(-4091, -11191)); if (startIdx == -1) { throw new IllegalArgumentException(decode(-4081, -944)); } else { int endIdx; int atTagIdx = startIdx + (decode(-4082, -28813)).length(); int returnTagIdx = input.indexOf(decode(-4082, -28813), atTagIdx); int throTagIdx = input.indexOf(decode(-4085, -844), atTagIdx); if (returnTagIdx > -1 && (returnTagIdx < throTagIdx || throTagIdx == -1)) { endIdx = returnTagIdx; } else if (throTagIdx != -1) { endIdx = throTagIdx; } else { throw new IllegalArgumentException(decode(-4083, 15413)); } return input.substring(atTagIdx, input.lastIndexOf('\n', endIdx)).trim(); } }
    /**
     * Scans backward from the end, inserting at index 0 so the list ends in left-to-right order.
     * If a marker starts four chars before endChar, the marker itself is added and the scan moves
     * two chars before it. If the char before endChar is ')', the nearest '(' bounds the name; for
     * length 20 with ')' at 19 and '(' at 15, the name is substring(16, 19) and endChar becomes
     * 15. The description runs from two chars past the nearest earlier separator preceded by a
     * marker or ')' (or from 0) to the '('. Anything else stops the scan.
     */
    protected static List<String> splitParams(String cmt) { if (cmt == null || cmt.length() == 0) {return null;} List<String> o = new ArrayList<>(); int endChar = cmt.length(); while (endChar > -1) { if ((cmt.lastIndexOf(decode(-4088, -23046), endChar)) == (endChar - 4)) { o.add(0, decode(-4088, -23046)); endChar = cmt.lastIndexOf(decode(-4088, -23046), endChar) - 2; } else if ((cmt.charAt(endChar - 1)) == ')') { int start = cmt.lastIndexOf('(', endChar); String paramName = cmt.substring(start + 1, endChar - 1); endChar = start; int nextEnd = cmt.lastIndexOf(decode(-4090, 1739), endChar); while (nextEnd > -1) { if ((cmt.lastIndexOf(decode(-4088, -23046), nextEnd)) == (nextEnd - 4)) { break; } else if ((cmt.charAt(nextEnd - 1)) == ')') { break; } nextEnd = cmt.lastIndexOf(decode(-4090, 1739), nextEnd - 1); } int i = nextEnd == -1 ? 0 : nextEnd + 2; String paramDesc = cmt.substring(i, endChar); endChar = nextEnd; if(tagNames.contains(paramName)){ o.add(0, paramDesc); } else { o.add(0, "" + paramDesc + ""); } } else { endChar = -1; } } return o; }

    /**
     * Decodes one of the unpacked strings with a key derived from {@code seed} and caches the result.
     */
    private static String decode(int id, int seed) {
        // For example -4096 is 0xFFFFF000, and xoring with 0xFFFFF003 leaves 3, so it reads slot
        // 3; the fifteen ids used in this class each map to a different slot from 0 to 14.
        int index = (id ^ 0xfffff003) & 0xffff;
        if (decodeCache[index] == null) {
            char[] chars = decodedStrings[index].toCharArray();
            // The low byte of the first char picks, through the table below, a base value
            // subtracted from both seed bytes; only a low byte of 255 reaches the default.
            int key = (chars[0] & 0xFF);
            switch (key) { case 0: key = 32; break; case 1: key = 90; break; case 2: key = 196; break; case 3: key = 171; break; case 4: key = 65; break; case 5: key = 221; break; case 6: key = 53; break; case 7: key = 230; break; case 8: key = 164; break; case 9: key = 108; break; case 10: key = 35; break; case 11: key = 41; break; case 12: key = 110; break; case 13: key = 246; break; case 14: key = 189; break; case 15: key = 178; break; case 16: key = 80; break; case 17: key = 219; break; case 18: key = 214; break; case 19: key = 83; break; case 20: key = 207; break; case 21: key = 252; break; case 22: key = 120; break; case 23: key = 21; break; case 24: key = 2; break; case 25: key = 3; break; case 26: key = 188; break; case 27: key = 111; break; case 28: key = 34; break; case 29: key = 42; break; case 30: key = 91; break; case 31: key = 153; break; case 32: key = 29; break; case 33: key = 38; break; case 34: key = 77; break; case 35: key = 226; break; case 36: key = 106; break; case 37: key = 140; break; case 38: key = 223; break; case 39: key = 114; break; case 40: key = 224; break; case 41: key = 127; break; case 42: key = 160; break; case 43: key = 37; break; case 44: key = 62; break; case 45: key = 183; break; case 46: key = 50; break; case 47: key = 129; break; case 48: key = 82; break; case 49: key = 136; break; case 50: key = 174; break; case 51: key = 27; break; case 52: key = 192; break; case 53: key = 11; break; case 54: key = 25; break; case 55: key = 133; break; case 56: key = 251; break; case 57: key = 156; break; case 58: key = 245; break; case 59: key = 45; break; case 60: key = 250; break; case 61: key = 237; break; case 62: key = 33; break; case 63: key = 208; break; case 64: key = 255; break; case 65: key = 157; break; case 66: key = 39; break; case 67: key = 22; break; case 68: key = 193; break; case 69: key = 247; break; case 70: key = 204; break; case 71: key = 14; break; case 72: key = 17; break; case 73: key = 148; break; case 74: key = 190; break; case 75: key = 101; break; case 76: key = 150; break; case 77: key = 134; break; case 78: key = 209; break; case 79: key = 71; break; case 80: key = 8; break; case 81: key = 61; break; case 82: key = 227; break; case 83: key = 123; break; case 84: key = 12; break; case 85: key = 137; break; case 86: key = 43; break; case 87: key = 225; break; case 88: key = 72; break; case 89: key = 94; break; case 90: key = 168; break; case 91: key = 220; break; case 92: key = 105; break; case 93: key = 236; break; case 94: key = 122; break; case 95: key = 170; break; case 96: key = 9; break; case 97: key = 64; break; case 98: key = 155; break; case 99: key = 113; break; case 100: key = 241; break; case 101: key = 44; break; case 102: key = 200; break; case 103: key = 212; break; case 104: key = 96; break; case 105: key = 151; break; case 106: key = 63; break; case 107: key = 211; break; case 108: key = 93; break; case 109: key = 182; break; case 110: key = 54; break; case 111: key = 206; break; case 112: key = 231; break; case 113: key = 253; break; case 114: key = 167; break; case 115: key = 198; break; case 116: key = 239; break; case 117: key = 131; break; case 118: key = 146; break; case 119: key = 234; break; case 120: key = 7; break; case 121: key = 30; break; case 122: key = 73; break; case 123: key = 235; break; case 124: key = 18; break; case 125: key = 117; break; case 126: key = 135; break; case 127: key = 254; break; case 128: key = 81; break; case 129: key = 28; break; case 130: key = 1; break; case 131: key = 60; break; case 132: key = 238; break; case 133: key = 165; break; case 134: key = 249; break; case 135: key = 215; break; case 136: key = 87; break; case 137: key = 102; break; case 138: key = 166; break; case 139: key = 24; break; case 140: key = 173; break; case 141: key = 79; break; case 142: key = 47; break; case 143: key = 36; break; case 144: key = 228; break; case 145: key = 85; break; case 146: key = 195; break; case 147: key = 125; break; case 148: key = 179; break; case 149: key = 68; break; case 150: key = 162; break; case 151: key = 59; break; case 152: key = 119; break; case 153: key = 116; break; case 154: key = 31; break; case 155: key = 185; break; case 156: key = 161; break; case 157: key = 233; break; case 158: key = 242; break; case 159: key = 172; break; case 160: key = 240; break; case 161: key = 158; break; case 162: key = 248; break; case 163: key = 143; break; case 164: key = 16; break; case 165: key = 89; break; case 166: key = 56; break; case 167: key = 118; break; case 168: key = 163; break; case 169: key = 184; break; case 170: key = 124; break; case 171: key = 191; break; case 172: key = 46; break; case 173: key = 95; break; case 174: key = 92; break; case 175: key = 229; break; case 176: key = 49; break; case 177: key = 55; break; case 178: key = 74; break; case 179: key = 175; break; case 180: key = 98; break; case 181: key = 52; break; case 182: key = 232; break; case 183: key = 180; break; case 184: key = 144; break; case 185: key = 69; break; case 186: key = 216; break; case 187: key = 112; break; case 188: key = 58; break; case 189: key = 142; break; case 190: key = 202; break; case 191: key = 210; break; case 192: key = 139; break; case 193: key = 107; break; case 194: key = 199; break; case 195: key = 205; break; case 196: key = 201; break; case 197: key = 159; break; case 198: key = 115; break; case 199: key = 187; break; case 200: key = 130; break; case 201: key = 213; break; case 202: key = 15; break; case 203: key = 181; break; case 204: key = 19; break; case 205: key = 103; break; case 206: key = 222; break; case 207: key = 244; break; case 208: key = 169; break; case 209: key = 66; break; case 210: key = 149; break; case 211: key = 132; break; case 212: key = 84; break; case 213: key = 20; break; case 214: key = 97; break; case 215: key = 99; break; case 216: key = 48; break; case 217: key = 128; break; case 218: key = 186; break; case 219: key = 121; break; case 220: key = 217; break; case 221: key = 218; break; case 222: key = 70; break; case 223: key = 145; break; case 224: key = 51; break; case 225: key = 78; break; case 226: key = 23; break; case 227: key = 88; break; case 228: key = 0; break; case 229: key = 126; break; case 230: key = 203; break; case 231: key = 100; break; case 232: key = 40; break; case 233: key = 57; break; case 234: key = 243; break; case 235: key = 194; break; case 236: key = 154; break; case 237: key = 5; break; case 238: key = 76; break; case 239: key = 86; break; case 240: key = 6; break; case 241: key = 177; break; case 242: key = 13; break; case 243: key = 109; break; case 244: key = 176; break; case 245: key = 26; break; case 246: key = 138; break; case 247: key = 141; break; case 248: key = 4; break; case 249: key = 152; break; case 250: key = 67; break; case 251: key = 197; break; case 252: key = 104; break; case 253: key = 10; break; case 254: key = 75; break; default: key = 147; break; }
            // k1 and k2 start as the low and high bytes of seed minus that base, wrapped into 0 to
            // 255; with a low byte of 19 and a base of 30, k1 = 19 - 30 + 256 = 245.
            int k1 = (seed & 0xFF) - key;
            if (k1 < 0) k1 += 256;
            int k2 = ((seed & 0xFFFF) >>> 8) - key;
            if (k2 < 0) k2 += 256;
            // Even positions use k1 and odd ones k2. After each char is unmasked, its key becomes
            // that unmasked char xored with the key rotated left five bits within a byte, so each
            // key depends on every earlier char of its parity and the chars must be processed in
            // order.
            for (int i = 0; i < chars.length; i++) {
                if ((i % 2) == 0) {
                    chars[i] = (char) (chars[i] ^ k1);
                    k1 = ((chars[i]) ^ ((k1 << 5) | (k1 >>> 3))) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ k2);
                    k2 = ((chars[i]) ^ ((k2 << 5) | (k2 >>> 3))) & 0xFF;
                }
            }
            decodeCache[index] = new String(chars).intern();
        }
        return decodeCache[index];
    }

}
