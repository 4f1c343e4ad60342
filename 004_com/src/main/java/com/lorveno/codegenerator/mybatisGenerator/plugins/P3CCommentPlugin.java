/*
 * Adds one Javadoc line to each generated MyBatis Generator client method for insert, selective
 * insert, select and delete by primary key, update without BLOBs and selective update. The line
 * text comes from a table of eight strings that a static initializer fills once, when the class
 * loads. For the select and delete hooks, the line puts the method's first parameter name between
 * two table entries. The plugin accepts any configuration.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;

/**
 * 遵循阿里巴巴开发规约加入注释
 *
 */
public class P3CCommentPlugin extends PluginAdapter {

   /**
    * Eight entries, indexed directly by the hook methods below. Entries 6 and 7 open the select
    * and delete lines, and entries 3 and 5 close them.
    */
   private static final String[] javaDocTexts;

    // decodes the text table from its encoded chunks
    static {
        String[] result = new String[8];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        // The char is used as a count: its code is the length of the first chunk. Each later
        // length is read from the data char just after the previous chunk.
        char chunkLength = 'o';
        // Starts at -1 so the increment before each substring lands on index 0. After a chunk,
        // position moves to the next length char, and the following increment skips past it.
        int position = -1;
        decoding:
        while (true) {
            int key = 120;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 54;
                            break;
                        case 1:
                            mask = 19;
                            break;
                        case 2:
                            mask = 125;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        case 4:
                            mask = 122;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 95;
                            break;
                    }
                    // Each char is XORed with key ^ mask, and the mask cycles with the index mod
                    // 7. For example, with key 120, index 8 uses mask 19, so the char is XORed
                    // with 107.
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                // Stage -1 marks the first pass with key 120, where each chunk restarts the outer
                // loop. Stage 0 marks the second pass with key 66, which stays in this inner loop
                // until the data ends.
                switch (stage) {
                    case 0:
                        result[index++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break decoding;
                    default:
                        result[index++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue decoding;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '/';
                        position = -1;
                        break;
                }
                key = 66;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        javaDocTexts = result;
    }

    @Override
    public boolean validate(List<String> list) {
        // Returning true keeps the plugin active whatever the configuration holds, and the
        // warnings list is left untouched.
        return true;
    }

    @Override
    public boolean clientInsertMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        method.addJavaDocLine(javaDocTexts[1]);
        // PluginAdapter's default returns true, which keeps the method in the generated interface.
        return super.clientInsertMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientInsertSelectiveMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        method.addJavaDocLine(javaDocTexts[0]);
        return super.clientInsertSelectiveMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientSelectByPrimaryKeyMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        // Assumes the method has at least one parameter; with none, get(0) throws. Only the first
        // parameter is named, even for composite keys.
        String primaryKeyField = ((Parameter) method.getParameters().get(0)).getName();
        // For a parameter named id, the line reads entry 6, then id, then entry 3.
        method.addJavaDocLine(javaDocTexts[6] + primaryKeyField + javaDocTexts[3]);
        return super.clientSelectByPrimaryKeyMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientDeleteByPrimaryKeyMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        String primaryKeyField = ((Parameter) method.getParameters().get(0)).getName();
        // Built the same way as the select line, but with entries 7 and 5.
        method.addJavaDocLine(javaDocTexts[7] + primaryKeyField + javaDocTexts[5]);
        return super.clientDeleteByPrimaryKeyMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientUpdateByPrimaryKeyWithoutBLOBsMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        method.addJavaDocLine(javaDocTexts[2]);
        return super.clientUpdateByPrimaryKeyWithoutBLOBsMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientUpdateByPrimaryKeySelectiveMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        method.addJavaDocLine(javaDocTexts[4]);
        return super.clientUpdateByPrimaryKeySelectiveMethodGenerated(method, interfaze, introspectedTable);
    }

}
