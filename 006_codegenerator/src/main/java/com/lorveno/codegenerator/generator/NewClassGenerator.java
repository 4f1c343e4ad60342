/*
 * Generates one Java class source file from a GenClassInfo: its name, package, fields and imports
 * go into a FreeMarker data model, the "newclass.ftl" template renders it, and the text is written
 * to the class's full path.
 */
package com.lorveno.codegenerator.generator;

import com.lorveno.codegenerator.util.FileWriterUtil;
import com.lorveno.codegenerator.freemarker.TemplateRenderer;
import com.lorveno.codegenerator.freemarker.dto.GenClassInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class NewClassGenerator {

    public static void generateClass(GenClassInfo classInfo){
        Map<String,Object> dataMap = Maps.newHashMap();


        // These four keys are the names the template reads, so renaming a key here means renaming
        // it in newclass.ftl as well.
        dataMap.put("className",classInfo.getClassName());
        dataMap.put("classPackage",classInfo.getClassPackageName());
        dataMap.put("fields",classInfo.getClassFieldInfos());
        dataMap.put("importList",classInfo.getImportList());
        String result = TemplateRenderer.render("newclass.ftl", dataMap);

        List<String> contents = Lists.newArrayList();
        contents.add(result);
        FileWriterUtil.writeFile(classInfo.getClassFullPath(),contents,classInfo.getClassName());

    }
}
