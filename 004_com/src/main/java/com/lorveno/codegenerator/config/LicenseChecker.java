/*
 * Reads a license file, decrypts it with an RSA public key and parses the decrypted text as JSON
 * into ValidateNewResultData. It then compares the validTo time with a moment five minutes in the
 * past. The file path, character set and Base64-encoded public key come from a static string table
 * built once at class load.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.validate.license.LicenseValidator;
import com.lorveno.codegenerator.validate.crypto.RsaUtil;
import com.lorveno.codegenerator.validate.response.ValidateNewResultData;
import com.google.gson.Gson;

import java.io.File;
import java.util.Base64;
import java.util.Calendar;

import kotlin.text.Charsets;

import org.apache.commons.io.FileUtils;

public class LicenseChecker
{
    private static final String[] strings;

    // unpacks the string table
    static{
        String[] decoded=new String[3];
        int count=0;
        String packed="";
        int packedLength=""
                .length();
        char chunkLength='\u0120';
        int offset=-1;
        while (true) {
            offset++;
            char[] chars=packed.substring(offset, offset+chunkLength).toCharArray();
            for (int index=0; index<chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key=38;
                        break;
                    case 1:
                        key=53;
                        break;
                    case 2:
                        key=104;
                        break;
                    case 3:
                        key=21;
                        break;
                    case 4:
                        key=86;
                        break;
                    case 5:
                        key=90;
                        break;
                    default:
                        key=23;
                        break;
                }
                // Each character is XORed with a fixed seed combined with a key that repeats every
                // seven positions.
                chars[index]=(char) (chars[index] ^ (34 ^ key));
            }
            decoded[count++]=new String(chars).intern();
            // The character after a chunk gives the next chunk's length. Reaching the end of the
            // packed text ends the loop.
            if ((offset+=chunkLength)<packedLength) {
                chunkLength=packed.charAt(offset);
                continue;
            }
            break;
        }
        strings=decoded;
    }

    public static void checkLicense() {
        final Calendar calInstance = Calendar.getInstance();
        calInstance.add(Calendar.MINUTE, (1 - 6)); // five minutes before now
        try {
            // strings[2] is passed to LicenseValidator to locate the file, and strings[1] is the
            // charset used both to read the file and to turn the decrypted bytes into text.
            String s = FileUtils.readFileToString(new File(LicenseValidator.getLicenseFilePath(strings[2])),
                    strings[1]);
            // The key text is Base64-decoded before parsing, and the file content is also Base64
            // that is decoded before RSA decryption.
            String publicKey = new String(Base64.getDecoder().decode(strings[0]), Charsets.UTF_8);
            byte[] result = RsaUtil.decryptWithPublicKey(RsaUtil.parsePublicKey(publicKey), Base64.getDecoder().decode(s));
            ValidateNewResultData resultObj = new Gson().fromJson(new String(result, strings[1]),
                    ValidateNewResultData.class);
            // validTo is compared as epoch milliseconds. For example, a validTo two minutes in the
            // past is still later than the five-minutes-ago mark and takes this return.
            if (resultObj.getValidTo() > calInstance.getTime().getTime()) {
                return;
            }
        } catch (Exception e) {
        }

    }
}
