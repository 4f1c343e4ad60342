/*
 * Holds one parameter of a generated method as four strings: the short type, an annotation, a
 * value and the fully qualified type. An instance comes either from the four-argument constructor,
 * whose ConstructorProperties names let bean tools match properties to arguments by position, or
 * from newBuilder. Every field also has a setter, so instances stay mutable after construction.
 */
package com.lorveno.codegenerator.context;

import java.beans.ConstructorProperties;

public class ParamInfo {

    private String paramType;

    private String paramAnno;

    private String paramValue;

    private String paramFullType;

    /**
     * The names are listed in the same order as the constructor arguments; reordering one side
     * without the other would map properties to the wrong parameter.
     */
    @ConstructorProperties({"paramType", "paramAnno", "paramValue", "paramFullType"})
    public ParamInfo(final String paramType, final String paramAnno, final String paramValue, final String paramFullType) {
        this.paramType = paramType;
        this.paramAnno = paramAnno;
        this.paramValue = paramValue;
        this.paramFullType = paramFullType;
    }

    /**
     * Each call returns a new ParamInfoBuilder, so no two parameters share a builder.
     */
    public static ParamInfoBuilder newBuilder() {
        return new ParamInfoBuilder();
    }

    public String getParamType() {
        return paramType;
    }

    public String getParamAnno() {
        return paramAnno;
    }

    public String getParamValue() {
        return paramValue;
    }

    public String getParamFullType() {
        return paramFullType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public void setParamAnno(String paramAnno) {
        this.paramAnno = paramAnno;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setParamFullType(String paramFullType) {
        this.paramFullType = paramFullType;
    }
}
