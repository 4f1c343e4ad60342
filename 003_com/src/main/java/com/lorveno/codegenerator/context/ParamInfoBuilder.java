package com.lorveno.codegenerator.context;

/** Builds a {@link ParamInfo} field by field. */
public class ParamInfoBuilder {
    private String paramType;
    private String paramAnno;
    private String paramValue;
    private String paramFullType;

    public ParamInfoBuilder paramType(String paramType) {
        this.paramType = paramType;
        return this;
    }

    public ParamInfoBuilder paramAnno(String paramAnno) {
        this.paramAnno = paramAnno;
        return this;
    }

    public ParamInfoBuilder paramValue(String paramValue) {
        this.paramValue = paramValue;
        return this;
    }

    public ParamInfoBuilder paramFullType(String paramFullType) {
        this.paramFullType = paramFullType;
        return this;
    }

    public ParamInfo build() {
        return new ParamInfo(paramType, paramAnno, paramValue, paramFullType);
    }
}
