package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.config.Context;

public class AddModelClassAnnotationPlugin extends PluginAdapter {
    private static final String[] propertyKeys;
    public static final String annotationKey;
    private String annotationValue;

    static {
        // decodes the string table used by this plugin
        int a = 0;
        String[] ns = new String[2];
        char[] cs;
        int m;
        int i = -1;
        String S = "";
        int l = S.length();
        char c = '\u0015';
        outer:
        while (true) {
            i++;
            String s = S.substring(i, i + c);
            cs = s.toCharArray();
            m = cs.length;
            int n = 0;
            while (true) {
                if (m > n) {
                    char c2 = cs[n];
                    char c3;
                    switch (n % 7) {
                        case 0: {
                            c3 = '\u0005';
                            break;
                        }
                        case 1: {
                            c3 = 'B';
                            break;
                        }
                        case 2: {
                            c3 = 'n';
                            break;
                        }
                        case 3: {
                            c3 = '$';
                            break;
                        }
                        case 4: {
                            c3 = '\u001a';
                            break;
                        }
                        case 5: {
                            c3 = 'r';
                            break;
                        }
                        default: {
                            c3 = 'x';
                            break;
                        }
                    }
                    cs[n] = ((char) (c2 ^ '-' ^ c3));
                    n++;
                    continue;
                }
                s = new String(cs).intern();
                ns[a++] = s;
                i += c;
                if (i < l) {
                    c = S.charAt(i);
                    break;
                } else {
                    break outer;
                }
            }
        }
        propertyKeys = ns;
        annotationKey = propertyKeys[0];
    }

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        String[] annotations = annotationValue.split("");
        boolean p = MyCommentGenerator.isDisabled();
        for (String ext : annotations) {
            if (StringUtils.isNotBlank(ext)) {
                topLevelClass.addImportedType(ext);
                ext = ext.split(propertyKeys[1])[ext.split(propertyKeys[1]).length - 1];
                topLevelClass.addAnnotation("" + ext);
            }
            if (p) {
                break;
            }
        }
        return true;
    }

    @Override
    public void setContext(Context context) {
        annotationValue = context.getProperty(propertyKeys[0]);
    }
}
