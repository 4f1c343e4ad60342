/*
 * Collects a query's rules as an ordered list of RuleItem, along with a text log of parse steps,
 * an enabled flag and a set of selected strings. Rules are built in two steps: addRule appends an
 * item that has only a name, then setLastRuleType and setLastRuleValue fill in the newest item.
 */
package com.lorveno.codegenerator.querymodel.base;

import com.lorveno.codegenerator.parser.ParsedType;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QueryRules{


    /**
     * Null until addRule or setRules runs, so getRules can return null.
     */
    protected List<RuleItem> rules;

    /**
     * Starts empty; callers add and remove through the returned set itself.
     */
    private Set<String> selectedProps = Sets.newHashSet();

    private boolean enabled = false;

    protected String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Each call appends one segment. With a null description and value "x", the result is "|
     * parsedType:" plus the enum constant name, then " parse value:x".
     */
    public void appendParseResult(ParsedType parsedType, String value) {
        if (description == null) {
            description = "| parsedType:" + parsedType.name() + " parse value:" + value;
        } else {
            description = description + "| parsedType:" + parsedType.name() + " parse value:" + value;
        }
    }

    public void addRule(String name) {
        if(rules == null){
            rules = new ArrayList<>();
        }
        RuleItem item = new RuleItem();
        item.setName(name);
        rules.add(item);
    }

    /**
     * Needs at least one earlier addRule; with a null or empty list this throws.
     */
    public void setLastRuleType(String type) {
        rules.get(rules.size()-1).setType(type);
    }

    public void setLastRuleValue(String value) {
        rules.get(rules.size()-1).setValue(value);
    }
    public List<RuleItem> getRules() {
        return rules;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRules(List<RuleItem> rules) {
        this.rules = rules;
    }

    public Set<String> getSelectedProps() {
        return selectedProps;
    }

    public void setSelectedProps(Set<String> selectedProps) {
        this.selectedProps = selectedProps;
    }
}
