/*
 * Renders a Java class from the newclass.ftl template and writes the result to the class's full
 * path under its class name.
 */
package com.lorveno.codegenerator.classgen;

import com.lorveno.codegenerator.freemarker.TemplateEngine;
import com.lorveno.codegenerator.freemarker.dto.GenClassInfo;
import com.lorveno.codegenerator.util.GeneratedFileWriter;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class NewClassGenerator {

    public static void generate(GenClassInfo genClassInfo) {
        // These keys must match the variable names newclass.ftl reads, and the field and import
        // lists are passed through unchanged.
        Map<String, Object> map = Maps.newHashMap();
        map.put("className",genClassInfo.getClassName());
        map.put("classPackage",genClassInfo.getClassPackageName());
        map.put("fields",genClassInfo.getClassFieldInfos());
        map.put("importList",genClassInfo.getImportList());
        String content = TemplateEngine.render("newclass.ftl", map);

        // The whole rendered text goes in as one list entry rather than being split into lines.
        List<String> list = Lists.newArrayList();
        list.add(content);
        GeneratedFileWriter.write(genClassInfo.getClassFullPath(),list,genClassInfo.getClassName());
    }
}
