/*
 * Turns each key/value pair handed to accept into a GeneratorInfo and appends it to the list given
 * at construction, so entries appear in call order.
 */
package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.mybatisGenerator.GeneratorInfo;

import java.util.List;
import java.util.function.BiConsumer;

class GeneratorInfoCollector implements BiConsumer<String, String> {
    final ProfilePanel panel;

    final List infos;

    GeneratorInfoCollector(ProfilePanel panel,List generatorInfos){
        this.panel = panel;
        this.infos = generatorInfos;
    }

    @Override
    public void accept(String s, String s2) {
        GeneratorInfo info = new GeneratorInfo();
        info.setKey(s);
        info.setValue(s2);
        this.infos.add(info);
    }
}
