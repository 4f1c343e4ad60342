package com.lorveno.codegenerator.context;

/** What {@link ParamInfo#newBuilder} returns; nothing built fills a {@link ParamInfo} through it. */
public class ParamInfoBuilder {
}
