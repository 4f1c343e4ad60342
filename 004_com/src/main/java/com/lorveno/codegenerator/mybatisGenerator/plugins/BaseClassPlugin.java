package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder;
import com.lorveno.codegenerator.util.GetterSetterNames;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.StringUtility;

public class BaseClassPlugin extends PluginAdapter {

    private static final String[] propertyKeys;
    public static final String superInterfaceKey;
    public static final String superClassKey;
    private List<String> superClasses = Lists.newArrayList();
    private List<String> superInterfaces = Lists.newArrayList();

    static {
        // decodes the string table used by this plugin
        int a = 0;
        String[] ns = new String[2];
        char[] cs;
        int m;
        int i = -1;
        String S = "";
        int l = S.length();
        char c = '\u0010';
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
                            c3 = 'Q';
                            break;
                        }
                        case 1: {
                            c3 = '\u0004';
                            break;
                        }
                        case 2: {
                            c3 = 't';
                            break;
                        }
                        case 3: {
                            c3 = 'F';
                            break;
                        }
                        case 4: {
                            c3 = '0';
                            break;
                        }
                        case 5: {
                            c3 = '\n';
                            break;
                        }
                        default: {
                            c3 = 'D';
                            break;
                        }
                    }
                    cs[n] = ((char) (c2 ^ 'F' ^ c3));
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
        superInterfaceKey = propertyKeys[0];
        superClassKey = propertyKeys[1];
    }

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        boolean p = MyCommentGenerator.isDisabled();
        for (String superInterface : superInterfaces) {
            interfaze.addImportedType(new FullyQualifiedJavaType(superInterface));
            interfaze.addSuperInterface(new FullyQualifiedJavaType(superInterface));
            if (p) {
                break;
            }
        }

        return super.clientGenerated(interfaze, topLevelClass, introspectedTable);
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        boolean p = MyCommentGenerator.isDisabled();
        for (String superClass : superClasses) {
            topLevelClass.addImportedType(new FullyQualifiedJavaType(superClass));
            topLevelClass.setSuperClass(new FullyQualifiedJavaType(superClass));
            if (p) {
                break;
            }
        }
        // handle duplicate fields.
        final Project project = ProjectHolder.currentProject.get();
        if (project != null) {
            for (String superClass : superClasses) {
                final PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(superClass, GlobalSearchScope.allScope(project));
                if (psiClass != null) {
                    final Set<String> fieldNames = Arrays.stream(psiClass.getAllFields())
                            .map(PsiNamedElement::getName)
                            .collect(Collectors.toSet());
                    topLevelClass.getFields().removeIf(field -> containsFieldName(fieldNames, field));
                    topLevelClass.getMethods().removeIf(method -> containsMethodName(fieldNames, method));
                }
                if (p) {
                    break;
                }
            }
        }
        return super.modelBaseRecordClassGenerated(topLevelClass, introspectedTable);
    }

    private static boolean containsMethodName(Set<String> fieldNames, Method method) {
        return fieldNames.contains(GetterSetterNames.toPropertyName(method.getName()));
    }

    private static boolean containsFieldName(Set<String> fieldNames, Field field) {
        return fieldNames.contains(field.getName());
    }


    @Override
    public void setProperties(Properties properties) {
        super.setProperties(properties);

        String superClassStr = this.properties.getProperty(propertyKeys[1]);
        if (StringUtility.stringHasValue(superClassStr)) {
            superClasses = Arrays.stream(superClassStr.split("")).collect(Collectors.toList());
        }

        String superInterfaceStr = this.properties.getProperty(propertyKeys[0]);
        if (StringUtility.stringHasValue(superInterfaceStr)) {
            superInterfaces = Arrays.stream(superInterfaceStr.split("")).collect(Collectors.toList());
        }
    }
}
