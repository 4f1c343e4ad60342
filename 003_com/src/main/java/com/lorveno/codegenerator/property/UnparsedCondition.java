/*
 * A BaseNode that wraps one ConditionNode behind a getter and setter and does no parsing itself.
 */
package com.lorveno.codegenerator.property;

import com.lorveno.codegenerator.view.config.node.BaseNode;

public class UnparsedCondition extends BaseNode {
    private ConditionNode propertyList;

    public ConditionNode getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(ConditionNode propertyList) {
        this.propertyList = propertyList;
    }
}
