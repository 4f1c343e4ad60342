package com.lorveno.codegenerator.generation.xml;

import com.lorveno.codegenerator.generation.model.SqlBuilder;
import com.intellij.psi.xml.XmlTag;

/**
 * Pairs an XmlTag with a SqlBuilder. Both start null and are set independently.
 */
public class XmlTagHolder {
    private XmlTag tag;

    private SqlBuilder methodConfig;

    public SqlBuilder getMethodConfig() {
        return methodConfig;
    }

    public void setMethodConfig(SqlBuilder methodConfig) {
        this.methodConfig = methodConfig;
    }

    public XmlTag getTag() {
        return tag;
    }

    public void setTag(XmlTag tag) {
        this.tag = tag;
    }
}
