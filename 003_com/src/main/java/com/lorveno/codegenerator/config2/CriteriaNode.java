/*
 * A BaseNode carrying one Criteria value, which is read and replaced through a plain getter and
 * setter.
 */
package com.lorveno.codegenerator.config2;

import com.lorveno.codegenerator.view.config.node.BaseNode;

public class CriteriaNode extends BaseNode{

    private Criteria type;

    public Criteria getType() {
        return type;
    }

    public void setType(Criteria type) {
        this.type = type;
    }
}
