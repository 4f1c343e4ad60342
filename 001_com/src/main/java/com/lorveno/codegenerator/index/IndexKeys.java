package com.lorveno.codegenerator.index;

import com.intellij.util.indexing.ID;

/**
 * Names of the file indexes the mapper look-ups read: select statements by the resultMap id they use.
 * (Mapper files by namespace are 004's indexing.XmlNameIndex.)
 */
public final class IndexKeys {
    /**
     * The ID string names the index; renaming it makes a new, separate index.
     */
    public static final ID<String, Void> resultMapIdIndex = ID.create("MybatisSelectReferenceResultMapId");

    private IndexKeys() {
    }
}
