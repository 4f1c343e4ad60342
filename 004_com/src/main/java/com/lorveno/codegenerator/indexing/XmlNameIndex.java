/*
 * Registers a file-based index over XML files whose keys are strings with no associated values.
 * The static initializer decodes packed text into texts and takes indexKey and the index ID NAME
 * from it. The IDE then uses getName, getInputFilter, getKeyDescriptor and getIndexer to build the
 * index. A static ConfigHolder array is shared through setConfigHolders and getConfigHolders.
 */
package com.lorveno.codegenerator.indexing;

import com.lorveno.codegenerator.logging.Logger;
import com.lorveno.codegenerator.logging.LoggerFactory;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class XmlNameIndex extends ScalarIndexExtension<String> {

    private static final String[] texts;

    public final static String indexKey;

    public static final ID<String, Void> NAME;

    private static ConfigHolder[] configHolders;

    private final DataIndexer<String, Void, FileContent> indexer = new ContentIndexer(this);

    // the texts are stored encoded in two packed segments and decoded once on class load
    static {
        // Only setConfigHolders assigns configHolders, so after this call getConfigHolders stays
        // non-null unless a caller later passes null.
        setConfigHolders(new ConfigHolder[2]);
        String[] values = new String[8];
        // count is the number of parts the first segment produced, so the second segment writes
        // from the next slot and values fills without gaps.
        int count = unpack("", '*', 66, values, 0);
        unpack("", '\u0019', 123, values, count);
        texts = values;
        indexKey = texts[4];
        NAME = ID.create(texts[6]);
        logger = LoggerFactory.getLogger(XmlNameIndex.class);
    }


    @NotNull
    @Override
    public ID<String, Void> getName() {
        return NAME;
    }

    @NotNull
    @Override
    public DataIndexer<String, Void, FileContent> getIndexer() {
        return indexer;
    }

    @NotNull
    @Override
    public KeyDescriptor<String> getKeyDescriptor() {
        return EnumeratorStringDescriptor.INSTANCE;
    }

    @Override
    public int getVersion() {
        // The IDE rebuilds stored index data when this number changes, so raise it whenever the
        // indexer's output changes.
        return 1;
    }

    @NotNull
    @Override
    public FileBasedIndex.InputFilter getInputFilter() {
        ConfigHolder[] holders = getConfigHolders();
        DefaultFileTypeSpecificInputFilter filter = new DefaultFileTypeSpecificInputFilter(StdFileTypes.XML);
        // Only when the holders were reset to null does this push a fresh two-element array to
        // ConfigHolder; the filter admits only XML files either way.
        if (holders == null) {
            ConfigHolder.setHolders(new ConfigHolder[2]);
        }
        return filter;
    }

    @Override
    public boolean dependsOnFileContent() {
        return true;
    }

    public static void setConfigHolders(ConfigHolder[] holders) {
        configHolders = holders;
    }

    public static ConfigHolder[] getConfigHolders() {
        return configHolders;
    }

    // each part is preceded by its length, except the first one whose length is given
    private static int unpack(String packed, int firstLength, int seed, String[] out, int index) {
        // A first part of firstLength chars is followed by parts that each begin with one char
        // whose code is their length; with firstLength 3 and a char of code 2 at position 3, the
        // parts are [0,3) and [4,6).
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[index++] = decode(packed.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 86;
                    break;
                case 5:
                    key = 97;
                    break;
                default:
                    key = 23;
                    break;
            }
            // The mask is seed ^ key; with seed 66 at i = 8, i % 7 = 1 picks 115, giving 66 ^ 115
            // = 49.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * Assigned in the static block above; this declaration has no initializer, so it does not
     * reset that value.
     */
    private static Logger logger;

}
