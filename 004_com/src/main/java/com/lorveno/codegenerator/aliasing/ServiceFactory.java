/*
 * Builds one of six AliasSearcherBase implementations for a Project through static factory
 * methods, each of which checks its argument and its result and reports a failure by passing a
 * numeric code to raiseError. raiseError turns the code into a formatted message taken from the
 * messages table and always throws: IllegalArgumentException for a bad argument,
 * IllegalStateException for a bad result. The messages table is filled once, when the class loads,
 * by a static initializer that XOR-decodes two blocks of text into ten interned strings.
 */
package com.lorveno.codegenerator.aliasing;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ServiceFactory {

    /**
     * Ten entries, indexes 0 to 9, set only by the static initializer and read only by raiseError.
     */
    private static final String[] messages;

    @NotNull
    public static AliasSearcherBase createDefaultService (@NotNull Project project) {
        if (project == null) { raiseError(0); }
        AliasSearcherBase targetProvider = new TargetProvider(project);
        if (targetProvider == null) { raiseError(1); }
        return targetProvider;
    }
    
    @NotNull
    public static AliasSearcherBase createCacheService (@NotNull Project project) {
        if (project == null) { raiseError(2); }
        AliasSearcherBase argChecker = new AnnotatedClassFinder(project);
        if (argChecker == null) { raiseError(3); }
        return argChecker;
    }
    
    @NotNull
    public static AliasSearcherBase createLocalService (@NotNull Project project) {
        if (project == null) { raiseError(4); }
        AliasSearcherBase typeAliasPackageSearcher = new TypeAliasPackageSearcher(project);
        if (typeAliasPackageSearcher == null) { raiseError(5); }
        return typeAliasPackageSearcher;
    }
    
    @NotNull
    public static AliasSearcherBase createRemoteService (@NotNull Project project) {
        if (project == null) { raiseError(6); }
        AliasSearcherBase packageAliasSearcher = new PackageAliasSearcher(project);
        if (packageAliasSearcher == null) { raiseError(7);}
        return packageAliasSearcher;
    }
    
    @NotNull
    public static AliasSearcherBase createBatchService (@NotNull Project project) {
        if (project == null) {raiseError(8);}
        AliasSearcherBase packageCollector = new PackageCollector(project);
        if (packageCollector == null) { raiseError(9);}
        return packageCollector;
    }
    
    @NotNull
    public static AliasSearcherBase createStreamService (@NotNull Project project) {
        if (project == null) { raiseError(10); }
        AliasSearcherBase typeAliasSearcher =  new TypeAliasSearcher(project);
        if (typeAliasSearcher == null) { raiseError(11); }
        return typeAliasSearcher;
    }
    
    // Odd codes report a null return value, even codes a null argument.
    private static void raiseError(int result) {
        // Read once per call; it decides whether each case below stops after its own assignment or
        // falls through into the cases that follow.
        boolean flag = AliasSearcherBase.isFlagSet();
        String format;
        // The format string depends only on whether the code is odd.
        switch (result) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11: {
                format = messages[2];
                break;
            }
            default: {
                format = messages[1];
            }
        }
        String value;
        int n;
        // Sizes the argument array: two entries for a result error, three for an argument error.
        switch (result) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11: {
                n = 2;
                break;
            }
            default: {
                n = 3;
            }
        }
        Object[] objectArray = new Object[n];
        // With the flag clear, an argument error puts messages[6] in the first slot and a result
        // error puts messages[8] there.
        switch (result) {
            default: {
                objectArray[0] = messages[6];
                if (!flag) break;
            }
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11: {
                objectArray[0] = messages[8];
            }
        }
        // With the flag clear, each odd code picks its own entry, so code 5 stores messages[0],
        // while every even code falls to the default and stores messages[8].
        switch (result) {
            default: {
                objectArray[1] = messages[8];
                if (!flag) break;
            }
            case 1: {
                objectArray[1] = messages[4];
                if (!flag) break;
            }
            case 3: {
                objectArray[1] = messages[3];
                if (!flag) break;
            }
            case 5: {
                objectArray[1] = messages[0];
                if (!flag) break;
            }
            case 7: {
                objectArray[1] = messages[5];
                if (!flag) break;
            }
            case 9: {
                objectArray[1] = messages[7];
                if (!flag) break;
            }
            case 11: {
                objectArray[1] = messages[9];
            }
        }
        // With the flag clear, each even code picks the same entry as its odd partner did above,
        // so code 4 also stores messages[0] and both errors of one factory share an entry. Code 0
        // has no case and takes the default, messages[4], matching code 1; odd codes break here
        // and leave the two-entry array untouched.
        switch (result) {
            default: {
                objectArray[2] = messages[4];
                if (!flag) break;
            }
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11: {
                if (!flag) break;
            }
            case 2: {
                objectArray[2] = messages[3];
                if (!flag) break;
            }
            case 4: {
                objectArray[2] = messages[0];
                if (!flag) break;
            }
            case 6: {
                objectArray[2] = messages[5];
                if (!flag) break;
            }
            case 8: {
                objectArray[2] = messages[7];
                if (!flag) break;
            }
            case 10: {
                objectArray[2] = messages[9];
            }
        }
        value = String.format(format, objectArray);
        // Only odd codes throw IllegalStateException; every other code, including one with no
        // case, ends in IllegalArgumentException.
        switch (result) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11: {
                throw new IllegalStateException(value);
            }
        }
        throw new IllegalArgumentException(value);
    }

    private static IllegalArgumentException rethrow(IllegalArgumentException illegalArgumentException) {
        // Returns its argument as is, with nothing wrapped or changed.
        return illegalArgumentException;
    }

    static {
        // One slot per decoded segment; count tracks the next free slot across both blocks.
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The first segment length is this constant; each later length is the character that sits
        // right after the previous segment.
        char segmentLength = '"';
        int position = -1;
        int salt = 88;
        boolean secondBlock = false;
        while (true) {
            // Pre-incrementing steps past the length character, and turns the starting -1 into
            // index 0.
            int start = ++position;
            String segment = encoded.substring(start, start + segmentLength);
            char[] chars = segment.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The key cycles through seven constants by index modulo 7 and is combined with
                // the salt, so in the first block index 9 gives 9 % 7 = 2, key 65, and 88 ^ 65 =
                // 25 as the value XORed into that character.
                switch (index % 7) {
                    case 0: {
                        key = 37;
                        break;
                    }
                    case 1: {
                        key = 24;
                        break;
                    }
                    case 2: {
                        key = 65;
                        break;
                    }
                    case 3: {
                        key = 100;
                        break;
                    }
                    case 4: {
                        key = 48;
                        break;
                    }
                    case 5: {
                        key = 55;
                        break;
                    }
                    default: {
                        key = 102;
                    }
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
            }
            // Interning stores the canonical pooled instance of each decoded string.
            decoded[count++] = new String(chars).intern();
            // Moves past the segment; if text remains, the next length is read here and the loop's
            // pre-increment skips over it.
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            // Ending the second block ends decoding; ending the first switches once to the second.
            if (secondBlock) {
                break;
            }
            // The remaining entries come from a second block with another salt.
            encoded = "";
            encodedLength = "".length();
            segmentLength = '3';
            // Resetting to -1 lets the pre-increment start the new block at index 0, while count
            // keeps running so its entries follow the first block's.
            position = -1;
            salt = 16;
            secondBlock = true;
        }
        // The table is published only after both blocks are fully decoded.
        messages = decoded;
    }
}
