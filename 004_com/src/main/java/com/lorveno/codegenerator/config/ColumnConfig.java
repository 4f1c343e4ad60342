/*
 * Holds the settings the code generator keeps for one database column: column and field names,
 * size, precision, default value, key and auto-increment flags, insert, update and null
 * permissions, JDBC type and comment. Each setting is a plain mutable property with a getter and
 * setter. The Boolean properties stay null until set, so callers must check them before unboxing.
 * A static int array shared by all instances gets five zeroed slots at class load and is read by
 * FieldMapper and InsertOrUpdateDialog, which branch on whether it is null.
 */
package com.lorveno.codegenerator.config;

public class ColumnConfig {

    private String columnName;

    private String fieldName;

    private String size;
    private String precision;//精度
    private String defaultValue;

    private Boolean primaryKey;

    private Boolean autoIncrement;

    private Boolean insertable;
    private Boolean updatable;
    private Boolean nullable;
    private String jdbcType;
    private String comment;

    /**
     * One array for the whole class, not per column, so setFlags affects every reader at once.
     */
    private static int[] flags;

    static {
        // This runs at class load, when flags is still null, so a fresh array of five zeros is
        // installed.
        if(getFlags()==null){
            int[] c=new int[5];
            setFlags(c);
        }
    }

    public String getJdbcType() {
        return jdbcType;
    }

    public void setJdbcType(String jdbcType) {
        this.jdbcType = jdbcType;
    }

    public Boolean getInsertable() {
        return insertable;
    }

    public void setInsertable(Boolean insertable) {
        this.insertable = insertable;
    }

    public Boolean getUpdatable() {
        return updatable;
    }

    public void setUpdatable(Boolean updatable) {
        this.updatable = updatable;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Boolean getNullable() {
        return nullable;
    }

    public void setNullable(Boolean nullable) {
        this.nullable = nullable;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Boolean getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public Boolean getAutoIncrement() {
        return autoIncrement;
    }

    public void setAutoIncrement(Boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Passing null makes getFlags return null, which stops FieldMapper.buildFieldMap after its
     * first field and changes the return path in InsertOrUpdateDialog.doOKAction.
     */
    public static void setFlags(int[] flags) {
        ColumnConfig.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
