/*
 * MyBatis Generator calls these hooks once per table, each time it is about to add a standard
 * method to the mapper interface or a statement to the mapper XML, and it drops that piece when
 * the hook returns false. Each hook reads one switch from this plugin's properties through
 * enabled. The interface method and the XML element of one statement always read the same key, so
 * the two stay paired. The hooks need no call order and share only the properties.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.xml.XmlElement;

/**
 * Leaves out of the mapper interface and its XML each standard method whose switch is "false"; a switch not
 * given keeps its method.
 */
public class CustomzedMethodsPlugin extends PluginAdapter {
    /**
     * Property names looked up in this plugin's properties; each one governs both the interface
     * method and the XML element of its statement.
     */
    public static final String insertMethodKey = "insertMethodEnabled";
    public static final String insertSelectiveMethodKey = "insertSelectiveMethodEnabled";
    public static final String deleteMethodKey = "deleteByPrimaryKeyEnabled";
    public static final String selectByPrimaryKeyKey = "selectByPrimaryKeyEnabled";
    public static final String selectByExampleKey = "selectByExampleEnabled";
    public static final String updateByPrimaryKeySelectiveKey = "updateByPrimaryKeySelectiveEnabled";
    public static final String updateByPrimaryKeyKey = "updateByPrimaryKeyEnabled";

    /**
     * Always valid: a missing switch is not an error, because enabled treats it as on.
     */
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    /**
     * Only the text "false", in any letter case, turns a method off. A missing property (null),
     * "", "no" or "0" all keep it. For example, "FALSE" makes equalsIgnoreCase true, so the method
     * returns false and the method is dropped.
     */
    private boolean enabled(String key) {
        return !"false".equalsIgnoreCase(properties.getProperty(key));
    }

    /**
     * The interface half of insert; sqlMapInsertElementGenerated reads the same key, so both are
     * kept or both are dropped.
     */
    @Override
    public boolean clientInsertMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return enabled(insertMethodKey);
    }

    /**
     * The XML half of insert, paired with the hook above.
     */
    @Override
    public boolean sqlMapInsertElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return enabled(insertMethodKey);
    }

    /**
     * Insert-selective has its own key, so it can stay when plain insert is turned off, and the
     * other way round.
     */
    @Override
    public boolean clientInsertSelectiveMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return enabled(insertSelectiveMethodKey);
    }

    @Override
    public boolean sqlMapInsertSelectiveElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return enabled(insertSelectiveMethodKey);
    }

    @Override
    public boolean clientDeleteByPrimaryKeyMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return enabled(deleteMethodKey);
    }

    @Override
    public boolean sqlMapDeleteByPrimaryKeyElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return enabled(deleteMethodKey);
    }

    @Override
    public boolean clientSelectByPrimaryKeyMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return enabled(selectByPrimaryKeyKey);
    }

    @Override
    public boolean sqlMapSelectByPrimaryKeyElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return enabled(selectByPrimaryKeyKey);
    }

    /**
     * Both the without-BLOBs and with-BLOBs forms of select-by-example answer to
     * selectByExampleKey, so one switch removes all four of its pieces.
     */
    @Override
    public boolean clientSelectByExampleWithoutBLOBsMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return enabled(selectByExampleKey);
    }

    @Override
    public boolean clientSelectByExampleWithBLOBsMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return enabled(selectByExampleKey);
    }

    @Override
    public boolean sqlMapSelectByExampleWithoutBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return enabled(selectByExampleKey);
    }

    @Override
    public boolean sqlMapSelectByExampleWithBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return enabled(selectByExampleKey);
    }

    /**
     * The selective update answers to its own key, separate from the plain update-by-primary-key
     * hooks below.
     */
    @Override
    public boolean clientUpdateByPrimaryKeySelectiveMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return enabled(updateByPrimaryKeySelectiveKey);
    }

    @Override
    public boolean sqlMapUpdateByPrimaryKeySelectiveElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return enabled(updateByPrimaryKeySelectiveKey);
    }

    /**
     * The four update-by-primary-key hooks, interface and XML with and without BLOBs, all follow
     * updateByPrimaryKeyKey.
     */
    @Override
    public boolean clientUpdateByPrimaryKeyWithoutBLOBsMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return enabled(updateByPrimaryKeyKey);
    }

    @Override
    public boolean clientUpdateByPrimaryKeyWithBLOBsMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return enabled(updateByPrimaryKeyKey);
    }

    @Override
    public boolean sqlMapUpdateByPrimaryKeyWithoutBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return enabled(updateByPrimaryKeyKey);
    }

    @Override
    public boolean sqlMapUpdateByPrimaryKeyWithBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return enabled(updateByPrimaryKeyKey);
    }
}
