/*
 * Makes generated model classes rely on annotations instead of generated accessors. Every base
 * record class gets one import and one annotation from the string table, and a second pair only
 * when setProperties has found the configured property set to true. The getter and setter hooks
 * return false, so the generator leaves those methods out of model classes. The static block fills
 * the string table and then derives the public property name from its first entry, so the name is
 * ready before setProperties can read it.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;
import java.util.Properties;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.Plugin.ModelClassType;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.StringUtility;

public class LombokDataPlugin extends PluginAdapter {

    @Override
    public boolean validate(List<String> warnings) {
        // Accepts any configuration and leaves the warnings list unchanged.
        return true;
    }

    /**
     * Starts false and only setProperties can change it; it is turned on but never turned back
     * off.
     */
    private boolean dataAnnotationEnabled = false;

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // Returning true keeps the client interface in the output unchanged.
        return true;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // This import and annotation are added to every base record class, whatever the flag says.
        topLevelClass.addImportedType(strings[4]);
        topLevelClass.addAnnotation(strings[2]);
        if (dataAnnotationEnabled) {
            topLevelClass.addImportedType(strings[3]);
            topLevelClass.addAnnotation(strings[1]);
        }
        return true;
    }

    @Override
    public boolean modelSetterMethodGenerated(Method method, TopLevelClass topLevelClass, IntrospectedColumn introspectedColumn, IntrospectedTable introspectedTable, ModelClassType modelClassType) {
        // Returning false makes the generator drop this setter from the model class.
        return false;
        // do not generate the default setter.
    }

    @Override
    public boolean modelGetterMethodGenerated(Method method, TopLevelClass topLevelClass, IntrospectedColumn introspectedColumn, IntrospectedTable introspectedTable, ModelClassType modelClassType) {
        // As with setters, false removes the generated getter.
        return false;
        // do not generate the default getter.
    }

    /**
     * Filled from entry 0 at the end of the static block and public, so other code can read the
     * property key this plugin looks for.
     */
    public static final String lombokProperty;

    @Override
    public void setProperties(Properties properties) {
        // add the global config.
        String enableData = properties.getProperty(lombokProperty);
        // Only a value accepted by StringUtility.isTrue turns the flag on; a missing or other
        // value leaves it as it was.
        if (StringUtility.isTrue(enableData)){
            dataAnnotationEnabled = true;
        }

    }


    /**
     * Five entries, read by fixed index in the hooks above and for the property name.
     */
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char partLength = 9;
        int index = -1;
        outer:
        while (true) {
            // Each restart of the outer loop uses key 127; the second stage uses 42.
            int key = 127;
            index++;
            String part = source.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int mask;
                    // Each character is XORed with the key combined with a mask picked by its
                    // position modulo 7.
                    switch (k % 7) {
                        case 0:
                            mask = 121;
                            break;
                        case 1:
                            mask = 49;
                            break;
                        case 2:
                            mask = 118;
                            break;
                        case 3:
                            mask = 108;
                            break;
                        case 4:
                            mask = 104;
                            break;
                        case 5:
                            mask = 17;
                            break;
                        default:
                            mask = 12;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                if (stage == 0) {
                    decoded[count++] = value;
                    if ((index += partLength) < sourceLength) {
                        partLength = source.charAt(index);
                    } else {
                        strings = decoded;
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((index += partLength) < sourceLength) {
                        partLength = source.charAt(index);
                        continue outer;
                    }
                    source = "";
                    sourceLength = source.length();
                    // The second source starts with an entry length of 24 and is read at stage 0.
                    partLength = 24;
                    index = -1;
                }
                key = 42;
                index++;
                part = source.substring(index, index + partLength);
                stage = 0;
            }
        }
        // Runs after the loop has published the table, so entry 0 is already present.
        lombokProperty = strings[0];
    }
}
