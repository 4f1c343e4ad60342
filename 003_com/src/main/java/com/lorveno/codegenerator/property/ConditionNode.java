/*
 * Builds an ordered list of PropertyItem entries from interleaved keys and values. addKey starts
 * an item with a name, and addValue fills the newest item's prefix or starts an item that has only
 * a prefix. An enabled flag sits alongside the list, and clone copies the whole object graph.
 */
package com.lorveno.codegenerator.property;

import com.lorveno.codegenerator.view.config.node.TypeDescriptor;
import com.google.common.collect.Lists;
import com.rits.cloning.Cloner;

import java.util.ArrayList;
import java.util.List;

public class ConditionNode extends TypeDescriptor{

    private List<PropertyItem> properties = Lists.newArrayList();
    private boolean enabled = false;

    /**
     * Sets the value as prefix of the last property if that one has none yet,
     * otherwise appends a new property carrying the value as prefix.
     * @param value the prefix value
     */
    public void addValue(String value) {
        if(properties == null) {
            properties = new ArrayList<>();
        }
        if(properties.size() == 0) {
            PropertyItem property = new PropertyItem();
            property.setPrefix(value);
            properties.add(property);
        }else {
            // Example: after addKey("id") and addValue("p"), the list holds the item id/p; a
            // second addValue("q") finds that prefix already set and appends an item with no name
            // and prefix q.
            PropertyItem property = properties.get(properties.size() - 1);
            if(property.getPrefix()==null) {
                property.setPrefix(value);
            }else {
                property = new PropertyItem();
                property.setPrefix(value);
                properties.add(property);
            }
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Always appends, so after two keys in a row the first key's item keeps a null prefix.
     */
    public void addKey(String key) {
        if(properties == null) {
            properties = new ArrayList<PropertyItem>();
        }
        PropertyItem property = new PropertyItem();
        property.setName(key);
        properties.add(property);
    }

    @Override
    public ConditionNode clone() {
        // Deep copy, so the clone's list and items are separate from this node's.
        return Cloner.standard().deepClone(this);
    }

    public List<PropertyItem> getProperties() {
        return properties;
    }
}
