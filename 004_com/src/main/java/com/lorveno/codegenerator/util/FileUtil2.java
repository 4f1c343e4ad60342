/*
 * Writes lists of text lines to files, either appending to them or replacing them, and creates
 * missing parent directories first. Every method turns an IOException into a RuntimeException
 * whose message joins the two MESSAGES entries with a label and the path. MESSAGES is filled once
 * by the static initializer, before any method can run.
 */
package com.lorveno.codegenerator.util;

import com.lorveno.codegenerator.config.ColumnSpec;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

public class FileUtil2 {
    /**
     * Two entries: index 0 comes before the label and index 1 before the path in each error
     * message.
     */
    private static final String[] MESSAGES;

    // Decodes the error message parts used below.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 17;
        int offset = -1;
        while (true) {
            offset++;
            // offset was just advanced past the length character, so the chunk starts right after
            // it.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles with period seven over the chunk's positions.
                switch (i % 7) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 80;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 74;
                        break;
                    default:
                        key = 10;
                        break;
                }
                // The mask combines 99 with the position key, e.g. position 0 uses 99 ^ 66 = 33.
                chars[i] = (char) (chars[i] ^ (99 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            // If data remains after this chunk, the character there gives the next chunk's length;
            // otherwise the array is published.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            MESSAGES = decoded;
            break;
        }
    }

    /**
     * 以追加的方式打开输出文件.
     */
    public static void appendLines(ColumnSpec out, List<String> contents) {
       try {
           File file = new File(out.getFullPath());
           if (!file.exists()) {
               file.getParentFile().mkdirs();
           }
           // CREATE with APPEND makes the file if absent and otherwise adds the lines at its end,
           // each followed by a line separator.
           Files.write(Paths.get(out.getFullPath()), contents, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
       }catch (IOException e){
           throw new RuntimeException(MESSAGES[0] + out.getName() + MESSAGES[1] + out.getFullPath(), e);
       }
    }
    /**
     * Same as the ColumnSpec overload, but takes the path directly and uses msg as the label in
     * the error.
     */
    public static void appendLines(String out, List<String> contents,String msg) {
        try {
            File file = new File(out);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            Files.write(Paths.get(out), contents, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }catch (IOException e){
            throw new RuntimeException(MESSAGES[0] + msg + MESSAGES[1] + out, e);
        }
    }

    // Deletes an existing file, then writes the lines into a fresh one.
    public static void replaceFile(String out, List<String> contents,String msg) {
        try {
            File file = new File(out);
            if (file.exists()) {
                file.delete();
            }
            // This holds after a successful delete, so parent directories are ensured before the
            // fresh write.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            Files.write(Paths.get(out), contents, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }catch (IOException e){
            throw new RuntimeException(MESSAGES[0] + msg + MESSAGES[1] + out, e);
        }
    }

    /**
     * Same steps as replaceFile, except the delete runs before the try block.
     */
    public static void replaceFileChecked(String out, List<String> contents,String msg) {
        File file = new File(out);
        if (file.exists()) {
            file.delete();
        }
        try {
            File file1 = new File(out);
            if (!file1.exists()) {
                file1.getParentFile().mkdirs();
            }
            Files.write(Paths.get(out), contents, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException(MESSAGES[0] + msg + MESSAGES[1] + out, e);
        }
    }
}
