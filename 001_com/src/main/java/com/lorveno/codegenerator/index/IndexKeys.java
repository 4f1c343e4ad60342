package com.lorveno.codegenerator.index;

import com.intellij.util.indexing.ID;

/**
 * Names of the file indexes the mapper look-ups read: mapper files by namespace
 * ("MybatisMapperNameSpace@" + namespace) and select statements by the resultMap id they use.
 */
public final class IndexKeys {
    public static final ID<String, Void> MAPPER_NAMESPACE = ID.create("MybatisMapperNameSpace");

    public static final ID<String, Void> resultMapIdIndex = ID.create("MybatisSelectReferenceResultMapId");

    private IndexKeys() {
    }
}
