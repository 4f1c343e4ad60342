/*
 * Used as a Map.forEach consumer that ignores each key and appends every value list to one shared
 * list, flattening all folders into it.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.util.List;
import java.util.function.BiConsumer;

class ResourceFolderAdder implements BiConsumer<String, List<String>> {
    final List resourceFolderList;
    final GeneratorDialog dialog;

    ResourceFolderAdder(GeneratorDialog dialog, List list) {
        this.dialog = dialog;
        this.resourceFolderList = list;
    }

    @Override
    public void accept(String key, List<String> list) {
        // Entries keep map iteration order, and duplicates across keys are kept.
        this.resourceFolderList.addAll(list);
    }
}
