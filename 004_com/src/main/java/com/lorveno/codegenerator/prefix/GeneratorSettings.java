/*
 * Settings holder pairing a list of UpdateCondition groups with a list of UpdateField items; both
 * lists are null until their setters run.
 */
package com.lorveno.codegenerator.prefix;

import java.util.List;

public class GeneratorSettings {
    private List<UpdateCondition> groups;
    private List<UpdateField> items;

    public List<UpdateCondition> getGroups() {
        return groups;
    }

    public void setGroups(List<UpdateCondition> groups) {
        this.groups = groups;
    }

    public List<UpdateField> getItems() {
        return items;
    }

    public void setItems(List<UpdateField> items) {
        this.items = items;
    }
}
