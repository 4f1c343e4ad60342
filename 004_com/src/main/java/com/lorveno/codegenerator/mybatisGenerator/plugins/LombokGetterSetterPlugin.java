/*
 * Replaces generated accessors in model classes with annotations. Every base record class
 * unconditionally receives three imports and three annotations from the string table, with no
 * configuration involved. The getter and setter hooks return false, so those methods are left out
 * of every model class, while the client interface is kept. The static block fills the six-entry
 * table when the class is loaded, before any hook can read it.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.Plugin.ModelClassType;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.TopLevelClass;

public class LombokGetterSetterPlugin extends PluginAdapter {

  @Override
  public boolean validate(List<String> warnings) {
    // No checks are made, so the plugin is always enabled and adds no warnings.
    return true;
  }

  @Override
  public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass,
                                 IntrospectedTable introspectedTable) {
    // Returning true keeps the client interface unchanged.
    return true;
  }

  @Override
  public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass,
                                               IntrospectedTable introspectedTable) {

    // The same three imports and three annotations go onto every base record class; order follows
    // the table indices listed, not the table order.
    topLevelClass.addImportedType(strings[3]);
    topLevelClass.addImportedType(strings[4]);
    topLevelClass.addImportedType(strings[2]);
    topLevelClass.addAnnotation(strings[0]);
    topLevelClass.addAnnotation(strings[5]);
    topLevelClass.addAnnotation(strings[1]);

    return true;
  }

  @Override
  public boolean modelSetterMethodGenerated(Method method, TopLevelClass topLevelClass,
                                            IntrospectedColumn introspectedColumn,
                                            IntrospectedTable introspectedTable,
                                            ModelClassType modelClassType) {

    //do not generate setter.
    return false;
  }

  /**
   * Returning false means no getter is generated for any column.
   */
  @Override
  public boolean modelGetterMethodGenerated(Method method, TopLevelClass topLevelClass,
                                            IntrospectedColumn introspectedColumn,
                                            IntrospectedTable introspectedTable,
                                            ModelClassType modelClassType) {

    //do not generate getter.
    return false;
  }

  /**
   * Six entries, filled once by the static block and read by fixed index.
   */
  private static final String[] strings;

  // Decodes the class's string table.
  static {
    String[] decoded = new String[6];
    int count = 0;
    String source = "";
    int sourceLength = source.length();
    char partLength = 7;
    int index = -1;
    outer:
    while (true) {
      // The first stage restarts with key 113; the later stage switches to 66.
      int key = 113;
      index++;
      String part = source.substring(index, index + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        for (int k = 0; k < chars.length; k++) {
          int mask;
          // The mask depends on the character's position modulo 7 and is XORed with the key before
          // it is applied.
          switch (k % 7) {
            case 0:
              mask = 69;
              break;
            case 1:
              mask = 50;
              break;
            case 2:
              mask = 110;
              break;
            case 3:
              mask = 43;
              break;
            case 4:
              mask = 45;
              break;
            case 5:
              mask = 61;
              break;
            default:
              mask = 87;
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
          // The second source begins with an entry length of 13 and is read at stage 0.
          partLength = 13;
          index = -1;
        }
        key = 66;
        index++;
        part = source.substring(index, index + partLength);
        stage = 0;
      }
    }
  }
}
