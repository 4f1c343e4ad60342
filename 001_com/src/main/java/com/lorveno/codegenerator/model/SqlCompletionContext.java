/*
 * Mutable holder for the state gathered for SQL completion: the project, XML file and tag, caret
 * offset, completion type, and the statement, table, column and alias names. It only stores what
 * callers set, so each reference field is null and offset is 0 until filled. Nothing checks that
 * the values agree with each other.
 */
package com.lorveno.codegenerator.model;

import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class SqlCompletionContext {
    private String statementName;
    private String tableName;
    private String columnName;
    private String alias;
    private Project project;
    private int offset;
    private XmlTag xmlTag;
    private XmlFile xmlFile;

    public XmlTag getXmlTag() {
        return xmlTag;
    }

    public void setXmlTag(XmlTag xmlTag) {
        this.xmlTag = xmlTag;
    }

    public XmlFile getXmlFile() {
        return xmlFile;
    }

    public void setXmlFile(XmlFile xmlFile) {
        this.xmlFile = xmlFile;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Unlike the other fields this one is public, so callers can assign it directly without the
     * setter; both paths change the same value.
     */
    public CompletionType completionType;


    public CompletionType getCompletionType() {
        return completionType;
    }

    public void setCompletionType(CompletionType completionType) {
        this.completionType = completionType;
    }

    public String getStatementName() {
        return statementName;
    }

    public void setStatementName(String statementName) {
        this.statementName = statementName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}
