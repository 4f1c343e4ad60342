/*
 * Plain mutable holder: setters fill it and accessors read each field back. Nothing here ties the
 * error flag or message to whether the other fields were set, so one object can carry an error
 * alongside whatever values were set before it.
 */
package com.lorveno.codegenerator.join;

import com.lorveno.codegenerator.model.mapping.column.ColumnMapping;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.List;

/**
 * What GenerateJoinAction reads from one mapper XML file: its namespace, table, result class and
 * result map columns, or the error that stopped the reading.
 */
public class JoinInfo {
    private boolean error;
    private String errorMessage;
    private XmlFile xmlFile;
    private String namespace;
    private PsiClass psiClass;
    private String tableName;
    /**
     * Starts empty, so getColumns gives an empty list, not null, before setColumns runs.
     */
    private List<ColumnMapping> columns = new ArrayList<>();

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String errorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public XmlFile xmlFile() {
        return xmlFile;
    }

    public void setXmlFile(XmlFile xmlFile) {
        this.xmlFile = xmlFile;
    }

    public String namespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public PsiClass psiClass() {
        return psiClass;
    }

    public void setPsiClass(PsiClass psiClass) {
        this.psiClass = psiClass;
    }

    public String tableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns the held list itself, so any change the caller makes shows up in this object.
     */
    public List<ColumnMapping> getColumns() {
        return columns;
    }

    public void setColumns(List<? extends ColumnMapping> columns) {
        // Stores a copy, so later changes to the given list don't reach this one, and the wildcard
        // lets a list of a ColumnMapping subtype be passed. A null list throws
        // NullPointerException from the ArrayList constructor.
        this.columns = new ArrayList<>(columns);
    }
}
