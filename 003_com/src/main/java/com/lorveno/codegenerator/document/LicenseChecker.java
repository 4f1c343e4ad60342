/*
 * Maps a bind code string, and in a few branches a JDBC code and tag, to an integer code by
 * testing it against a fixed, ordered list of stored markers. Every call to resolveCode first runs
 * verifyLicense. verifyLicense reads a status file, decrypts it, parses a JSON timestamp and
 * returns early while that timestamp is later than five minutes ago. Otherwise it raises a counter
 * in the settings profile and, past a threshold or in develop mode, queues a notifier on the
 * application's event thread. Every literal string is produced by decodeString, which decodes one
 * entry of a table built once in the static initializer and caches the result per entry.
 */
package com.lorveno.codegenerator.document;

import com.lorveno.codegenerator.common.crypto.CipherUtil;
import com.lorveno.codegenerator.common.crypto.BuiltinKey;
import com.lorveno.codegenerator.common.crypto.CodeGenException;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.model.LicenseInfo;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.verify.StatusChecker;
import com.google.gson.Gson;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.Base64;
import java.util.Calendar;

import kotlin.text.Charsets;

import org.apache.commons.io.FileUtils;

/**
 * All members are static, so callers use resolveCode and verifyLicense without an instance; the
 * two static arrays below are the only shared state.
 */
public class LicenseChecker {

    /**
     * Encoded entries built by the static initializer, 38 of them, indexed 0 to 37; decodeString
     * reads an entry by index and never writes to this array.
     */
    private static final String[] stringTable;
    /**
     * One slot per entry of stringTable, null until the first decodeString call for that index;
     * after that the cached value is returned whatever seed a later call passes, so each id must
     * always be used with the same seed, as every call here does.
     */
    private static final String[] stringCache;

    /**
     * Returns the code for the first marker test that matches, so the order of the tests below
     * sets their priority; 1111 means an empty bind code or no match, and jdbcCode and jdbcTag are
     * read only in three branches.
     */
    public static int resolveCode(String bindCode, int jdbcCode, String jdbcTag) {
        // The flag is read before verifyLicense runs, so a flag change made during that check does
        // not affect this call.
        boolean enabled = ConfigFlags.isEnabled();
        // Runs on every lookup, including the empty-code path, so each call may read and decrypt
        // the status file and raise the profile counter.
        verifyLicense();
        // with the flag off only the first marker is looked for
        if (!enabled) {
            // This path uses the bind code as given, without upper-casing, and can only return 1
            // or 0, never the -5 that the same marker gives when the flag is on.
            return bindCode.contains(decodeString(8600, 16091)) ? 1 : 0;
        }
        // StringUtil.isEmpty is true for null and for "", so both get the same 1111 as a code that
        // matches nothing; this check exists only when the flag is on.
        if (StringUtil.isEmpty(bindCode)) {
            return 1111;
        }
        // Every later test runs against this upper-cased copy, so a mixed-case bind code matches
        // the same markers as its upper-case spelling.
        String code = bindCode.toUpperCase();
        // First test when the flag is on: a code holding this marker returns -5 even if it also
        // holds any marker tested further down.
        if (code.contains(decodeString(8600, 16091))) {
            return -5;
        }
        // The only place jdbcCode matters: with this marker present, jdbcCode 1 gives 16 and any
        // other value gives -6.
        if (code.contains(decodeString(8590, 14811))) {
            if (jdbcCode != 1) {
                return -6;
            }
            return 16;
        }
        // An exact match, unlike the substring tests around it, so a longer code that merely
        // contains this marker goes on to the later tests.
        if (code.equals(decodeString(8595, 25427))) {
            return 12;
        }
        // Each of the following substring tests returns as soon as it matches, so a code is never
        // scored against two of them.
        if (code.contains(decodeString(8581, 32167))) {
            return -4;
        }
        if (code.contains(decodeString(8596, -8073))) {
            return -3;
        }
        if (code.contains(decodeString(8584, -7603))) {
            return -1;
        }
        if (code.contains(decodeString(8623, 14494))) {
            return 5;
        }
        if (code.contains(decodeString(8577, -17210))) {
            return 93;
        }
        // Needs both an exact code match and an exact tag match; if the tag differs the code falls
        // through, and the later substring test on the same marker returns 91 instead of 93.
        if (code.equals(decodeString(8601, 14073))) {
            // jdbcTag is only read here and in the suffix branch below, so it matters for just
            // these two cases.
            if (jdbcTag.equals(decodeString(8606, -28595))){
                return 93;
            }
        }
        // A suffix match with the given tag returns 12; with any other tag the code continues, and
        // the later suffix test on the same marker returns -1 unless a test in between matches
        // first.
        if (code.endsWith(decodeString(8587, -25006))) {
            if (jdbcTag.equals(decodeString(8604, -31591))){
                return 12;
            }
        }
        if (code.contains(decodeString(8597, 13848))) {
            return 3;
        }
        if (code.contains(decodeString(8607, 19056))) {
            return 16;
        }
        if (code.endsWith(decodeString(8587, -25006))) {
            return -1;
        }
        // The next two are exact matches again, tested after the broader substring markers above,
        // which therefore take priority.
        if (code.equals(decodeString(8586, -5702))) {
            return 8;
        }
        if (code.equals(decodeString(8580, -8481))) {
            return 6;
        }
        // Substring tests from here on are reached only by codes that matched none of the markers
        // above.
        if (code.contains(decodeString(8603, 2054))) {
            return -3;
        }
        if (code.contains(decodeString(8576, 2891))) {
            return -7;
        }
        if (code.contains(decodeString(8588, 12703))) {
            return 16;
        }
        if (code.contains(decodeString(8601, 14073))) {
            return 91;
        }
        if (code.contains(decodeString(8621, 8794))) {
            return 93;
        }
        if (code.contains(decodeString(8598, -19188))) {
            return 92;
        }
        if (code.contains(decodeString(8599, 19144))) {
            return 7;
        }
        if (code.contains(decodeString(8597, 13848))) {
            return 7;
        }
        if (code.contains(decodeString(8589, -23246))) {
            return 6;
        }
        if (code.contains(decodeString(8620, 18324))) {
            return 8;
        }
        // Returns 1 only when the code equals this marker and does not contain the second one;
        // otherwise it continues, and the later substring test on the same marker returns 12.
        if (code.equals(decodeString(8592, -24197))) {
            if (!code.contains(decodeString(8583, -11721))) {
                return 1;
            }
        }
        // Returns 4 when the first marker is present without the second; a code holding both falls
        // through to the remaining tests.
        if (code.contains(decodeString(8591, -2591))) {
            if (!code.contains(decodeString(8585, 5457))) {
                return 4;
            }
        }
        if (code.contains(decodeString(8622, -23678))) {
            return 3;
        }
        if (code.contains(decodeString(8578, 4789))) {
            return 2;
        }
        if (code.contains(decodeString(8592, -24197))) {
            return 12;
        }
        if (code.contains(decodeString(8587, -25006))) {
            return 12;
        }
        // The last three tests map to the 2004 to 2006 range; a code that matches none of them, or
        // nothing at all above, ends with 1111.
        if (code.contains(decodeString(8619, 16977))) {
            return 2004;
        }
        if (code.contains(decodeString(8593, -15786))) {
            return 2005;
        }
        return code.contains(decodeString(8579, 220)) ? 2006 : 1111;
    }

    /**
     * Returns quietly while the decrypted status timestamp lies in the accepted window; any other
     * outcome, including any exception while reading or parsing, goes on to the counter and the
     * possible notifier below.
     */
    public static void verifyLicense() {
        // Taking the time before the file work means a slow read or decrypt cannot shift the
        // cutoff.
        Calendar instance = Calendar.getInstance();
        boolean developMode = ConfigFlags.isDevelopMode();
        // The cutoff is now minus five minutes, so a stored timestamp that is up to five minutes
        // old still counts as current.
        instance.add(Calendar.MINUTE, -5);
        try {
            // The file location comes from StatusChecker given a stored name; a missing file makes
            // the read below throw, which lands in the outer catch.
            String filePath = StatusChecker.resolvePath(decodeString(8605, 22094));
            File status = new File(filePath);
            // The file holds Base64 text; the charset named here is the same entry used at 167 to
            // turn the decrypted bytes back into JSON text.
            String statusInfo = FileUtils.readFileToString(status, decodeString(8594, -30771));
            byte[] bytes;
            try {
                // The primary key is parsed from text that is itself Base64-encoded in the string
                // table, and the file content is Base64-decoded before decryption.
                bytes = CipherUtil.decrypt(CipherUtil.parseKey(new String(Base64.getDecoder().decode(decodeString(8582, -22848)), Charsets.UTF_8)),
                        Base64.getDecoder().decode(statusInfo));
            } catch (CodeGenException e) {
                // Only a CodeGenException from the first attempt triggers this retry with
                // BuiltinKey; any other exception, or a failure here, goes to the outer catch.
                bytes = CipherUtil.decrypt(new BuiltinKey(), Base64.getDecoder().decode(statusInfo));
            }
            // Gson maps the decrypted JSON onto LicenseInfo; only its timestamp is used below.
            LicenseInfo info = new Gson().fromJson(new String(bytes, decodeString(8594, -30771)), LicenseInfo.class);
            long timestamp = info.getTimestamp();
            // Both values are milliseconds since the epoch, so they compare directly.
            long time = instance.getTime().getTime();
            // With now at T, the cutoff is T - 300000; a stored timestamp of T - 60000 is later
            // and returns here, while T - 600000 falls through. In develop mode this early return
            // never happens.
            if (!developMode && timestamp > time) {
                return;
            }
        } catch (Exception e) {
        }
        // Reached on a stale timestamp, in develop mode, or after any exception above, since the
        // catch swallows it and continues.
        Profile profile = SettingsProvider.getProfile();
        // Each call that reaches here adds one to the stored profile counter, so it keeps counting
        // across calls until reset below.
        profile.setIfUseNewMapping(profile.getIfUseNewMapping() + 1);
        // The threshold is parsed from a stored string; in develop mode the reset and notifier
        // happen on every call regardless of the counter.
        if (developMode || profile.getIfUseNewMapping() > Integer.valueOf(decodeString(8602, 23604))) {
            // Resetting to the stored value spaces out notices: with reset value r and threshold
            // t, the counter exceeds t again after t - r + 1 more calls that reach here.
            profile.setIfUseNewMapping(Integer.valueOf(decodeString(8618, 11269)));
            // invokeLater queues the notifier on the application's event thread and returns at
            // once, so the calling thread does not wait for it.
            ApplicationManager.getApplication().invokeLater(new LicenseNotifier());
        }
    }

    // unpacks the encoded string table
    static {
        // 38 slots, matching stringCache and the indices decodeString computes, which run from 0
        // to 37.
        String[] table = new String[38];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk's length is fixed at 3; each later chunk's length is read from the
        // single character that precedes it in the data.
        int chunkLength = 3;
        // Starts at -1 because the loop increments first: the first chunk covers positions 0 to 2,
        // position then becomes 3, which holds the next length, and the increment moves past it to
        // the next chunk's start.
        int position = -1;
        // The per-pass key is combined with a mask that cycles with the character index, so each
        // chunk is decoded with the same seven-step pattern starting from its first character.
        int key = 22;
        boolean lastPart = false;
        while (true) {
            position++;
            // Each chunk is copied out and decoded in place, then becomes one table entry.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask depends on index % 7, so the eighth character reuses the first mask;
                // with key 22, index 0 uses 22 ^ 62 = 40 and index 1 uses 22 ^ 21 = 3.
                switch (index % 7) {
                    case 0: {
                        mask = 62;
                        break;
                    }
                    case 1: {
                        mask = 21;
                        break;
                    }
                    case 2: {
                        mask = 42;
                        break;
                    }
                    case 3: {
                        mask = 112;
                        break;
                    }
                    case 4: {
                        mask = 7;
                        break;
                    }
                    case 5: {
                        mask = 105;
                        break;
                    }
                    default: {
                        mask = 32;
                        break;
                    }
                }
                // XOR with the same value undoes itself, so the stored characters are the encoded
                // form and this turns them into the table entry.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // count runs on across both passes, so the entries from the second pass follow those
            // of the first, and together they must fit the 38 slots.
            table[count++] = new String(chars).intern();
            // When more data remains, the character right after this chunk gives the next chunk's
            // length and the loop carries on in the same pass.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Only the second pass sets lastPart, so the loop ends after exactly two passes.
            if (lastPart) {
                break;
            }
            // The second pass starts over on its own data, with a first chunk of length 4 and key
            // 86, reusing the same mask cycle.
            data = "";
            dataLength = "".length();
            chunkLength = 4;
            position = -1;
            key = 86;
            lastPart = true;
        }
        // Assigned once here; decodeString relies on both arrays being in place before any call.
        stringTable = table;
        stringCache = new String[38];
    }

    /**
     * Returns the decoded text of the entry picked by id, decoding it with a key derived from seed
     * and the entry's first character, and caches the result so later calls return it without
     * decoding again.
     */
    private static String decodeString(int id, int seed) {
        // Maps an id to a table slot: 8600 is 0x2198, and 0x2198 ^ 0x218f = 0x17 = 23; the ids
        // used here, 8576 to 8623, map onto slots 0 to 37.
        int index = (id ^ 0x218f) & 0xffff;
        // Decoding happens only on a cache miss; a hit returns the stored value without looking at
        // seed.
        if (stringCache[index] == null) {
            char[] charArray = stringTable[index].toCharArray();
            int base;
            // The low byte of the still-encoded first character selects a base from this 256-entry
            // table; only a byte of 255 reaches the default, since cases 0 to 254 are listed.
            switch (charArray[0] & 255) {
                case 0: {
                    base = 32;
                    break;
                }
                case 1: {
                    base = 191;
                    break;
                }
                case 2: {
                    base = 77;
                    break;
                }
                case 3: {
                    base = 49;
                    break;
                }
                case 4: {
                    base = 55;
                    break;
                }
                case 5: {
                    base = 188;
                    break;
                }
                case 6: {
                    base = 237;
                    break;
                }
                case 7: {
                    base = 236;
                    break;
                }
                case 8: {
                    base = 99;
                    break;
                }
                case 9: {
                    base = 64;
                    break;
                }
                case 10: {
                    base = 152;
                    break;
                }
                case 11: {
                    base = 38;
                    break;
                }
                case 12: {
                    base = 28;
                    break;
                }
                case 13: {
                    base = 174;
                    break;
                }
                case 14: {
                    base = 109;
                    break;
                }
                case 15: {
                    base = 81;
                    break;
                }
                case 16: {
                    base = 40;
                    break;
                }
                case 17: {
                    base = 21;
                    break;
                }
                case 18: {
                    base = 90;
                    break;
                }
                case 19: {
                    base = 91;
                    break;
                }
                case 20: {
                    base = 180;
                    break;
                }
                case 21: {
                    base = 8;
                    break;
                }
                case 22: {
                    base = 24;
                    break;
                }
                case 23: {
                    base = 196;
                    break;
                }
                case 24: {
                    base = 208;
                    break;
                }
                case 25: {
                    base = 145;
                    break;
                }
                case 26: {
                    base = 105;
                    break;
                }
                case 27: {
                    base = 161;
                    break;
                }
                case 28: {
                    base = 75;
                    break;
                }
                case 29: {
                    base = 117;
                    break;
                }
                case 30: {
                    base = 100;
                    break;
                }
                case 31: {
                    base = 190;
                    break;
                }
                case 32: {
                    base = 25;
                    break;
                }
                case 33: {
                    base = 238;
                    break;
                }
                case 34: {
                    base = 97;
                    break;
                }
                case 35: {
                    base = 89;
                    break;
                }
                case 36: {
                    base = 146;
                    break;
                }
                case 37: {
                    base = 225;
                    break;
                }
                case 38: {
                    base = 83;
                    break;
                }
                case 39: {
                    base = 182;
                    break;
                }
                case 40: {
                    base = 199;
                    break;
                }
                case 41: {
                    base = 241;
                    break;
                }
                case 42: {
                    base = 50;
                    break;
                }
                case 43: {
                    base = 85;
                    break;
                }
                case 44: {
                    base = 155;
                    break;
                }
                case 45: {
                    base = 112;
                    break;
                }
                case 46: {
                    base = 82;
                    break;
                }
                case 47: {
                    base = 121;
                    break;
                }
                case 48: {
                    base = 156;
                    break;
                }
                case 49: {
                    base = 92;
                    break;
                }
                case 50: {
                    base = 1;
                    break;
                }
                case 51: {
                    base = 252;
                    break;
                }
                case 52: {
                    base = 212;
                    break;
                }
                case 53: {
                    base = 207;
                    break;
                }
                case 54: {
                    base = 187;
                    break;
                }
                case 55: {
                    base = 219;
                    break;
                }
                case 56: {
                    base = 94;
                    break;
                }
                case 57: {
                    base = 62;
                    break;
                }
                case 58: {
                    base = 17;
                    break;
                }
                case 59: {
                    base = 198;
                    break;
                }
                case 60: {
                    base = 206;
                    break;
                }
                case 61: {
                    base = 204;
                    break;
                }
                case 62: {
                    base = 143;
                    break;
                }
                case 63: {
                    base = 14;
                    break;
                }
                case 64: {
                    base = 167;
                    break;
                }
                case 65: {
                    base = 250;
                    break;
                }
                case 66: {
                    base = 93;
                    break;
                }
                case 67: {
                    base = 107;
                    break;
                }
                case 68: {
                    base = 189;
                    break;
                }
                case 69: {
                    base = 116;
                    break;
                }
                case 70: {
                    base = 158;
                    break;
                }
                case 71: {
                    base = 63;
                    break;
                }
                case 72: {
                    base = 101;
                    break;
                }
                case 73: {
                    base = 88;
                    break;
                }
                case 74: {
                    base = 233;
                    break;
                }
                case 75: {
                    base = 19;
                    break;
                }
                case 76: {
                    base = 22;
                    break;
                }
                case 77: {
                    base = 170;
                    break;
                }
                case 78: {
                    base = 52;
                    break;
                }
                case 79: {
                    base = 150;
                    break;
                }
                case 80: {
                    base = 46;
                    break;
                }
                case 81: {
                    base = 119;
                    break;
                }
                case 82: {
                    base = 54;
                    break;
                }
                case 83: {
                    base = 134;
                    break;
                }
                case 84: {
                    base = 211;
                    break;
                }
                case 85: {
                    base = 35;
                    break;
                }
                case 86: {
                    base = 210;
                    break;
                }
                case 87: {
                    base = 201;
                    break;
                }
                case 88: {
                    base = 153;
                    break;
                }
                case 89: {
                    base = 37;
                    break;
                }
                case 90: {
                    base = 102;
                    break;
                }
                case 91: {
                    base = 74;
                    break;
                }
                case 92: {
                    base = 131;
                    break;
                }
                case 93: {
                    base = 254;
                    break;
                }
                case 94: {
                    base = 205;
                    break;
                }
                case 95: {
                    base = 181;
                    break;
                }
                case 96: {
                    base = 140;
                    break;
                }
                case 97: {
                    base = 33;
                    break;
                }
                case 98: {
                    base = 214;
                    break;
                }
                case 99: {
                    base = 157;
                    break;
                }
                case 100: {
                    base = 41;
                    break;
                }
                case 101: {
                    base = 194;
                    break;
                }
                case 102: {
                    base = 148;
                    break;
                }
                case 103: {
                    base = 202;
                    break;
                }
                case 104: {
                    base = 3;
                    break;
                }
                case 105: {
                    base = 72;
                    break;
                }
                case 106: {
                    base = 171;
                    break;
                }
                case 107: {
                    base = 253;
                    break;
                }
                case 108: {
                    base = 11;
                    break;
                }
                case 109: {
                    base = 84;
                    break;
                }
                case 110: {
                    base = 23;
                    break;
                }
                case 111: {
                    base = 226;
                    break;
                }
                case 112: {
                    base = 195;
                    break;
                }
                case 113: {
                    base = 5;
                    break;
                }
                case 114: {
                    base = 60;
                    break;
                }
                case 115: {
                    base = 220;
                    break;
                }
                case 116: {
                    base = 183;
                    break;
                }
                case 117: {
                    base = 47;
                    break;
                }
                case 118: {
                    base = 80;
                    break;
                }
                case 119: {
                    base = 106;
                    break;
                }
                case 120: {
                    base = 66;
                    break;
                }
                case 121: {
                    base = 120;
                    break;
                }
                case 122: {
                    base = 178;
                    break;
                }
                case 123: {
                    base = 200;
                    break;
                }
                case 124: {
                    base = 44;
                    break;
                }
                case 125: {
                    base = 127;
                    break;
                }
                case 126: {
                    base = 135;
                    break;
                }
                case 127: {
                    base = 169;
                    break;
                }
                case 128: {
                    base = 12;
                    break;
                }
                case 129: {
                    base = 142;
                    break;
                }
                case 130: {
                    base = 70;
                    break;
                }
                case 131: {
                    base = 29;
                    break;
                }
                case 132: {
                    base = 129;
                    break;
                }
                case 133: {
                    base = 0;
                    break;
                }
                case 134: {
                    base = 78;
                    break;
                }
                case 135: {
                    base = 222;
                    break;
                }
                case 136: {
                    base = 255;
                    break;
                }
                case 137: {
                    base = 185;
                    break;
                }
                case 138: {
                    base = 223;
                    break;
                }
                case 139: {
                    base = 154;
                    break;
                }
                case 140: {
                    base = 43;
                    break;
                }
                case 141: {
                    base = 76;
                    break;
                }
                case 142: {
                    base = 59;
                    break;
                }
                case 143: {
                    base = 103;
                    break;
                }
                case 144: {
                    base = 6;
                    break;
                }
                case 145: {
                    base = 137;
                    break;
                }
                case 146: {
                    base = 244;
                    break;
                }
                case 147: {
                    base = 56;
                    break;
                }
                case 148: {
                    base = 7;
                    break;
                }
                case 149: {
                    base = 240;
                    break;
                }
                case 150: {
                    base = 192;
                    break;
                }
                case 151: {
                    base = 242;
                    break;
                }
                case 152: {
                    base = 118;
                    break;
                }
                case 153: {
                    base = 95;
                    break;
                }
                case 154: {
                    base = 34;
                    break;
                }
                case 155: {
                    base = 235;
                    break;
                }
                case 156: {
                    base = 126;
                    break;
                }
                case 157: {
                    base = 179;
                    break;
                }
                case 158: {
                    base = 31;
                    break;
                }
                case 159: {
                    base = 215;
                    break;
                }
                case 160: {
                    base = 176;
                    break;
                }
                case 161: {
                    base = 248;
                    break;
                }
                case 162: {
                    base = 27;
                    break;
                }
                case 163: {
                    base = 230;
                    break;
                }
                case 164: {
                    base = 175;
                    break;
                }
                case 165: {
                    base = 213;
                    break;
                }
                case 166: {
                    base = 147;
                    break;
                }
                case 167: {
                    base = 177;
                    break;
                }
                case 168: {
                    base = 18;
                    break;
                }
                case 169: {
                    base = 160;
                    break;
                }
                case 170: {
                    base = 122;
                    break;
                }
                case 171: {
                    base = 239;
                    break;
                }
                case 172: {
                    base = 4;
                    break;
                }
                case 173: {
                    base = 110;
                    break;
                }
                case 174: {
                    base = 165;
                    break;
                }
                case 175: {
                    base = 224;
                    break;
                }
                case 176: {
                    base = 164;
                    break;
                }
                case 177: {
                    base = 130;
                    break;
                }
                case 178: {
                    base = 67;
                    break;
                }
                case 179: {
                    base = 65;
                    break;
                }
                case 180: {
                    base = 144;
                    break;
                }
                case 181: {
                    base = 209;
                    break;
                }
                case 182: {
                    base = 68;
                    break;
                }
                case 183: {
                    base = 246;
                    break;
                }
                case 184: {
                    base = 229;
                    break;
                }
                case 185: {
                    base = 57;
                    break;
                }
                case 186: {
                    base = 87;
                    break;
                }
                case 187: {
                    base = 98;
                    break;
                }
                case 188: {
                    base = 53;
                    break;
                }
                case 189: {
                    base = 51;
                    break;
                }
                case 190: {
                    base = 71;
                    break;
                }
                case 191: {
                    base = 58;
                    break;
                }
                case 192: {
                    base = 36;
                    break;
                }
                case 193: {
                    base = 136;
                    break;
                }
                case 194: {
                    base = 111;
                    break;
                }
                case 195: {
                    base = 173;
                    break;
                }
                case 196: {
                    base = 123;
                    break;
                }
                case 197: {
                    base = 69;
                    break;
                }
                case 198: {
                    base = 104;
                    break;
                }
                case 199: {
                    base = 96;
                    break;
                }
                case 200: {
                    base = 138;
                    break;
                }
                case 201: {
                    base = 73;
                    break;
                }
                case 202: {
                    base = 113;
                    break;
                }
                case 203: {
                    base = 234;
                    break;
                }
                case 204: {
                    base = 15;
                    break;
                }
                case 205: {
                    base = 45;
                    break;
                }
                case 206: {
                    base = 228;
                    break;
                }
                case 207: {
                    base = 231;
                    break;
                }
                case 208: {
                    base = 172;
                    break;
                }
                case 209: {
                    base = 203;
                    break;
                }
                case 210: {
                    base = 149;
                    break;
                }
                case 211: {
                    base = 128;
                    break;
                }
                case 212: {
                    base = 86;
                    break;
                }
                case 213: {
                    base = 79;
                    break;
                }
                case 214: {
                    base = 114;
                    break;
                }
                case 215: {
                    base = 184;
                    break;
                }
                case 216: {
                    base = 249;
                    break;
                }
                case 217: {
                    base = 2;
                    break;
                }
                case 218: {
                    base = 227;
                    break;
                }
                case 219: {
                    base = 141;
                    break;
                }
                case 220: {
                    base = 10;
                    break;
                }
                case 221: {
                    base = 13;
                    break;
                }
                case 222: {
                    base = 232;
                    break;
                }
                case 223: {
                    base = 26;
                    break;
                }
                case 224: {
                    base = 193;
                    break;
                }
                case 225: {
                    base = 151;
                    break;
                }
                case 226: {
                    base = 20;
                    break;
                }
                case 227: {
                    base = 217;
                    break;
                }
                case 228: {
                    base = 166;
                    break;
                }
                case 229: {
                    base = 218;
                    break;
                }
                case 230: {
                    base = 124;
                    break;
                }
                case 231: {
                    base = 133;
                    break;
                }
                case 232: {
                    base = 16;
                    break;
                }
                case 233: {
                    base = 197;
                    break;
                }
                case 234: {
                    base = 251;
                    break;
                }
                case 235: {
                    base = 139;
                    break;
                }
                case 236: {
                    base = 132;
                    break;
                }
                case 237: {
                    base = 243;
                    break;
                }
                case 238: {
                    base = 115;
                    break;
                }
                case 239: {
                    base = 168;
                    break;
                }
                case 240: {
                    base = 42;
                    break;
                }
                case 241: {
                    base = 108;
                    break;
                }
                case 242: {
                    base = 125;
                    break;
                }
                case 243: {
                    base = 9;
                    break;
                }
                case 244: {
                    base = 159;
                    break;
                }
                case 245: {
                    base = 61;
                    break;
                }
                case 246: {
                    base = 221;
                    break;
                }
                case 247: {
                    base = 48;
                    break;
                }
                case 248: {
                    base = 163;
                    break;
                }
                case 249: {
                    base = 186;
                    break;
                }
                case 250: {
                    base = 39;
                    break;
                }
                case 251: {
                    base = 30;
                    break;
                }
                case 252: {
                    base = 247;
                    break;
                }
                case 253: {
                    base = 216;
                    break;
                }
                case 254: {
                    base = 162;
                    break;
                }
                default: {
                    base = 245;
                    break;
                }
            }
            // Key for even positions: the low byte of seed minus base, wrapped into 0 to 255. With
            // seed 16091, which is 0x3EDB, the low byte is 219, so a base of 32 gives 187.
            int evenKey = (seed & 255) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Key for odd positions, from the second byte of seed. With seed 16091 that byte is
            // 62, so a base of 32 gives 30; a negative seed such as -8073 is masked first to
            // 57463, 0xE077, whose second byte is 224.
            int oddKey = ((seed & 65535) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each carry their own running key, so every character's key
            // depends on the character decoded two places before it.
            for (int i = 0; i < charArray.length; i++) {
                if (i % 2 == 0) {
                    charArray[i] = (char) (charArray[i] ^ evenKey);
                    // Rotates the 8-bit key right by three and mixes in the character just
                    // decoded; the & 255 keeps the key a byte after the left shift.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 255;
                } else {
                    charArray[i] = (char) (charArray[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) & 255;
                }
            }
            // Interning and caching mean repeated calls with the same id return the same String
            // instance.
            stringCache[index] = new String(charArray).intern();
        }
        return stringCache[index];
    }
}
