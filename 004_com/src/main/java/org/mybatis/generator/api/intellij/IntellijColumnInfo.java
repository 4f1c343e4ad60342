package org.mybatis.generator.api.intellij;

/**
 * A column of a table read from the IDE's data sources (or from a JDBC connection of this plugin),
 * in the terms MyBatis Generator introspects: JDBC type, size, scale, nullability and so on.
 */
public class IntellijColumnInfo {
    /**
     * Stays null until set.
     */
    private String name;
    private int dataType;
    private boolean generatedColumn;
    private boolean autoIncrement;
    private int size;
    /**
     * Digits after the decimal point; a DECIMAL(10,2) column gives size 10 and decimal digits 2.
     */
    private int decimalDigits;
    private String remarks;
    private String columnDefaultValue;
    /**
     * Starts as true, so a column whose nullability is never set is treated as allowing null.
     */
    private boolean nullable = true;
    /**
     * Stays 0 unless set.
     */
    private int keySeq;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The column's type as a {@link java.sql.Types} constant. */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isGeneratedColumn() {
        return generatedColumn;
    }

    public void setGeneratedColumn(boolean generatedColumn) {
        this.generatedColumn = generatedColumn;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getColumnDefaultValue() {
        return columnDefaultValue;
    }

    public void setColumnDefaultValue(String columnDefaultValue) {
        this.columnDefaultValue = columnDefaultValue;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public int getKeySeq() {
        return keySeq;
    }

    public void setKeySeq(int keySeq) {
        this.keySeq = keySeq;
    }
}
