/*
 * Holds a list of Criteria templates and a list of CriteriaNode entries. Each setter stores the
 * given list itself, so changes made through the caller's reference show up here.
 */
package com.lorveno.codegenerator.config2;

import java.util.List;

public class CriteriaResult {

    private List<Criteria> templates;
    private List<CriteriaNode> entries;

    public List<Criteria> getTemplates() {
        return templates;
    }

    public void setTemplates(List<Criteria> templates) {
        this.templates = templates;
    }

    public List<CriteriaNode> getEntries() {
        return entries;
    }

    public void setEntries(List<CriteriaNode> entries) {
        this.entries = entries;
    }
}
