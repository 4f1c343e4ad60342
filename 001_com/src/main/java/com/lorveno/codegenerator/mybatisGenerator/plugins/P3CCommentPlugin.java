/*
 * Attaches fixed English Javadoc to six generated mapper methods: insert, selective insert, select
 * by primary key, delete by primary key, update without BLOBs and selective update. Each hook adds
 * one Javadoc entry whose text carries its own newlines and five-space indents. It then returns
 * the parent adapter's result, so the usual decision on keeping the method is unchanged.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;

public class P3CCommentPlugin extends PluginAdapter {

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean clientInsertMethodGenerated(Method method, Interface interfaze,
            IntrospectedTable introspectedTable) {
        // The whole comment is one added line with embedded line breaks, so it prints as a
        // multi-line block. The @param name here is fixed text and is not read from the method.
        method.addJavaDocLine("/**\n" + "     * insert record to table\n" + "     * @param record the record\n"
                + "     * @return insert count\n" + "     */");
        // Delegating to super keeps PluginAdapter's default outcome, which lets the generator keep
        // the method.
        return super.clientInsertMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientInsertSelectiveMethodGenerated(Method method, Interface interfaze,
            IntrospectedTable introspectedTable) {
        method.addJavaDocLine("/**\n" + "     * insert record to table selective\n"
                + "     * @param record the record\n" + "     * @return insert count\n" + "     */");
        return super.clientInsertSelectiveMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientSelectByPrimaryKeyMethodGenerated(Method method, Interface interfaze,
            IntrospectedTable introspectedTable) {
        // The @param name is taken from the method's first parameter, so this hook needs at least
        // one parameter or get(0) fails.
        method.addJavaDocLine("/**\n" + "     * select by primary key\n" + "     * @param "
                + method.getParameters().get(0).getName() + " primary key\n" + "     * @return object by primary key\n"
                + "     */");
        return super.clientSelectByPrimaryKeyMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientDeleteByPrimaryKeyMethodGenerated(Method method, Interface interfaze,
            IntrospectedTable introspectedTable) {
        // Follows the same first-parameter rule as the select hook; only the descriptive lines
        // differ.
        method.addJavaDocLine("/**\n" + "     * delete by primary key\n" + "     * @param "
                + method.getParameters().get(0).getName() + " primaryKey\n" + "     * @return deleteCount\n" + "     */");
        return super.clientDeleteByPrimaryKeyMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientUpdateByPrimaryKeyWithoutBLOBsMethodGenerated(Method method, Interface interfaze,
            IntrospectedTable introspectedTable) {
        method.addJavaDocLine("/**\n" + "     * update record\n" + "     * @param record the updated record\n"
                + "     * @return update count\n" + "     */");
        return super.clientUpdateByPrimaryKeyWithoutBLOBsMethodGenerated(method, interfaze, introspectedTable);
    }

    @Override
    public boolean clientUpdateByPrimaryKeySelectiveMethodGenerated(Method method, Interface interfaze,
            IntrospectedTable introspectedTable) {
        // Differs from the full-update comment only in the word "selective".
        method.addJavaDocLine("/**\n" + "     * update record selective\n" + "     * @param record the updated record\n"
                + "     * @return update count\n" + "     */");
        return super.clientUpdateByPrimaryKeySelectiveMethodGenerated(method, interfaze, introspectedTable);
    }
}
