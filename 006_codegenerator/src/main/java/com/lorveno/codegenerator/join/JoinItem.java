package com.lorveno.codegenerator.join;

/**
 * One relation of a join, as AddRelationShipDialog fills it in: the related mapper XML file, one to
 * one or one to many, and for a one to many read as JSON the join columns and database type.
 * GenerateJoinAction adds the related file's JoinInfo.
 */
public class JoinItem {
    private String relationType;
    private String relatedXml;
    private boolean jsonAggregation;
    private String databaseType;
    private String parentJoinColumn;
    private String childJoinColumn;
    private JoinInfo joinInfo;

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRelatedXml() {
        return relatedXml;
    }

    public void setRelatedXml(String relatedXml) {
        this.relatedXml = relatedXml;
    }

    public boolean isJsonAggregation() {
        return jsonAggregation;
    }

    public void setJsonAggregation(boolean jsonAggregation) {
        this.jsonAggregation = jsonAggregation;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    public String getParentJoinColumn() {
        return parentJoinColumn;
    }

    public void setParentJoinColumn(String parentJoinColumn) {
        this.parentJoinColumn = parentJoinColumn;
    }

    public String getChildJoinColumn() {
        return childJoinColumn;
    }

    public void setChildJoinColumn(String childJoinColumn) {
        this.childJoinColumn = childJoinColumn;
    }

    /**
     * The same value as getRelatedXml.
     */
    public String fileName() {
        return relatedXml;
    }

    /**
     * Any other relation type, null included, counts as not single; calling equals on the constant
     * keeps a null type from throwing.
     */
    public boolean isSingle() {
        return AddRelationShipDialog.ONE_TO_ONE.equals(relationType);
    }

    /**
     * The same value as isJsonAggregation; JoinOrderComparator ranks by it.
     */
    public boolean isJson() {
        return jsonAggregation;
    }

    public String parentColumn() {
        return parentJoinColumn;
    }

    public String childColumn() {
        return childJoinColumn;
    }

    /**
     * The database type chosen for the JSON aggregate, which decides the SQL dialect of its
     * sub-select.
     */
    public String joinSql() {
        return databaseType;
    }

    public JoinInfo joinInfo() {
        return joinInfo;
    }

    public void setJoinInfo(JoinInfo joinInfo) {
        this.joinInfo = joinInfo;
    }

    @Override
    public String toString() {
        // This text labels the relation in JoinDialog's list; a null field shows as "null".
        return relationType + " " + relatedXml + (jsonAggregation ? " (json)" : "");
    }
}
