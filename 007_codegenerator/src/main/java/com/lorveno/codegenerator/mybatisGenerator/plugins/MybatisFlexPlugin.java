/*
 * Turns MyBatis Generator output into MyBatis-Flex mappers and entities. setProperties first reads
 * the plugin options mappers, keyType and activeRecord into fields, and the generator callbacks
 * then use them. clientGenerated makes each mapper interface extend the configured base
 * interfaces, typed by the model. The model-class callbacks add @Table, plus a Model superclass
 * when activeRecord is on. modelFieldGenerated puts @Id on key fields and adds @Column where the
 * field name does not map back to the column name.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.Plugin;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.StringUtility;

import tk.mybatis.mapper.generator.FalseMethodPlugin;

public class MybatisFlexPlugin extends FalseMethodPlugin {

    /**
     * baseDao等接口
     */
    private Set<String> mapperInterfaces = new HashSet<>();

    /**
     * 全局配置主键类型
     */
    private String keyType = "Auto";
    /**
     * Stays false unless the activeRecord property parses as true; when on, addTableAnnotations
     * gives each annotated model class a Model superclass.
     */
    private boolean activeRecord = false;

    /**
     * 重写 ClientGenerated 方法，在接口中添加 baseDao 接口
     */
    public boolean clientGenerated(Interface interfaze,
                                   TopLevelClass topLevelClass,
                                     IntrospectedTable introspectedTable) {
        // The model type gives both the import and the short name used as the generic argument, so
        // model com.x.SysUser with mapper a.BaseDao yields a super interface BaseDao<SysUser>.
        FullyQualifiedJavaType modelType = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
        for (String mapperInterface : mapperInterfaces) {
            // The set holds each configured name once, so a name listed twice in the property is
            // not added as a super interface twice.
            interfaze.addImportedType(new FullyQualifiedJavaType(mapperInterface));
            //例如：BaseDao<SysUser>, Super mapper里面定义了一个泛型
            interfaze.addSuperInterface(new FullyQualifiedJavaType(mapperInterface + "<"+ modelType.getShortName() + ">"));
        }
        //导入实体类
        interfaze.addImportedType(modelType);
        return true;
    }

    private void addTableAnnotations(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        topLevelClass.addImportedType("com.mybatisflex.annotation.Table");
        topLevelClass.addImportedType("com.mybatisflex.annotation.Id");
        topLevelClass.addImportedType("com.mybatisflex.annotation.KeyType");
        topLevelClass.addImportedType("com.mybatisflex.annotation.Column");
        topLevelClass.addAnnotation("@Table(value = \"" + introspectedTable.getFullyQualifiedTableNameAtRuntime() + "\")");

        if(activeRecord) {
            //启用 ActiveRecord(中文为活动记录) 模式
            topLevelClass.addImportedType("com.mybatisflex.core.activerecord.Model");
            // The superclass is named by short name only. The Model import above lets it resolve
            // in the generated file.
            // A record class that already extends the generated key class keeps that superclass.
            boolean extendsKeyClass = introspectedTable.getRules().generatePrimaryKeyClass()
                    && !introspectedTable.getPrimaryKeyType().equals(topLevelClass.getType().getFullyQualifiedName());
            // Setting Model here would replace the key-class superclass and cut the record off
            // from the inherited key fields.
            if (!extendsKeyClass) {
                topLevelClass.setSuperClass("Model<" + topLevelClass.getType().getShortName() + ">");
            }
        }
    }

    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        addTableAnnotations(topLevelClass, introspectedTable);
        return true;
    }

    public boolean modelPrimaryKeyClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        addTableAnnotations(topLevelClass, introspectedTable);
        return true;
    }

    public boolean modelRecordWithBLOBsClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        addTableAnnotations(topLevelClass, introspectedTable);
        // Unlike the other two callbacks this returns false, which tells MyBatis Generator not to
        // write the BLOB record class.
        return false;
    }

    /**
     * 主键上增加注解
     * @param field
     * @param topLevelClass
     * @param introspectedColumn
     * @param introspectedTable
     * @param modelClassType
     * @return
     */
    public boolean modelFieldGenerated(Field field, TopLevelClass topLevelClass,
                                       IntrospectedColumn introspectedColumn,
                                       IntrospectedTable introspectedTable,
                                       Plugin.ModelClassType modelClassType) {

        // A field is a key when its column's actual name equals, case-sensitively, that of any
        // primary-key column; the loop stops at the first match.
        boolean isPrimaryKey = false;
        List<IntrospectedColumn> primaryKeyColumns = introspectedTable.getPrimaryKeyColumns();
        for(IntrospectedColumn primaryKeyColumn : primaryKeyColumns){
            //表中的主键列名
            String columnName = primaryKeyColumn.getActualColumnName();
            //判断此字段是否是主键
            if(columnName.equals(introspectedColumn.getActualColumnName())){
                isPrimaryKey = true;
                break;
            }
        }
        if(isPrimaryKey) {
            String idAnnotation = "@Id";
            String idTypeConfigStr = keyType;
            // keyType None, in any case, gives a bare @Id; any other value is used as the constant
            // name as given, so the default Auto gives @Id(keyType = KeyType.Auto).
            if(!"None".equalsIgnoreCase(idTypeConfigStr)) {
                idAnnotation += "(keyType = KeyType." + idTypeConfigStr + ")";
            }
            field.addAnnotation(idAnnotation);
        }
        //数据库字段
        String dbColumnName = introspectedColumn.getActualColumnName();
        //Java字段名称(例如：驼峰的 userAge)
        String statColumnName = field.getName();
        //Java字段名转下划线后与数据库字段一致时不需要增加注解
        if (!toUnderscoreName(statColumnName).equalsIgnoreCase(dbColumnName)) {
            // Example: field userAge becomes user_age, which matches column USER_AGE ignoring
            // case, so no @Column is added; against column userage it differs, and @Column(value =
            // "userage") is added.
            field.addAnnotation("@Column(value = \"" + dbColumnName + "\")");
        }
        return true;
    }

    /**
     * 驼峰转下划线
     * @param value
     * @return
     */
    private String toUnderscoreName(String value) {
        if (value == null || "".equals(value.trim())) {
            return "";
        }
        int len = value.length();
        StringBuilder result = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            // Each capital becomes an underscore plus its lower case, except at index 0, which
            // gets no leading underscore: UserAge gives user_age, and userID gives user_i_d.
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    result.append('_');
                }
                result.append(Character.toLowerCase(c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    @Override
    public void setProperties(final Properties properties) {
        super.setProperties(properties);
        // The options are read after the superclass call, from the inherited properties object. A
        // blank or missing mappers value leaves the set empty, so clientGenerated adds no super
        // interface.
        String mappers = this.properties.getProperty("mappers");
        if (StringUtility.stringHasValue(mappers)) {
            for (String mapperInterface : mappers.split(",")) {
                mapperInterfaces.add(mapperInterface);
            }
        }
        String keyType = this.properties.getProperty("keyType");
        if (StringUtility.stringHasValue(keyType)) {
            this.keyType = keyType;
        }
        String activeRecord = this.properties.getProperty("activeRecord");
        if (StringUtility.stringHasValue(activeRecord)) {
            // Boolean.parseBoolean treats any value other than true, in any case, as false.
            this.activeRecord = Boolean.parseBoolean(activeRecord);
        }
    }
}
