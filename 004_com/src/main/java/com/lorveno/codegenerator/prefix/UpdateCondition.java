/*
 * Condition source that collects PrefixEntry rows, where addPrefix opens a row with a prefix and
 * addEntry supplies values, plus an enabled switch that starts false; copies are deep.
 */
package com.lorveno.codegenerator.prefix;

import com.lorveno.codegenerator.model.base.ConditionSource;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.google.common.collect.Lists;
import com.rits.cloning.Cloner;

import java.util.ArrayList;
import java.util.List;

public class UpdateCondition extends ConditionSource {
    private List<PrefixEntry> prefixes = Lists.newArrayList();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled= false;


  /**
   * With non-null options, the value goes into a new row if the list is empty, fills the last row
   * if its value is unset, and otherwise starts a new value-only row; so addPrefix("a") then
   * addEntry("x") gives one row a/x, while two addEntry calls give two rows.
   */
  public void addEntry(String prefix) {
      ConfigHolder[] options = PrefixEntry.getOptions();

        if (prefixes == null) {
            prefixes = new ArrayList<>();
        }
        if (prefixes.size() == 0) {
            PrefixEntry entry = new PrefixEntry();
            entry.setValue(prefix);
            prefixes.add(entry);
            if (options != null) {
                return;
            }
            ConfigHolder.setOptions(new ConfigHolder[1]);
        }

        PrefixEntry entry = prefixes.get(prefixes.size() - 1);
        if (entry.getValue() == null) {
            entry.setValue(prefix);
            if (options != null) {
                return;
            }
        }
        entry = new PrefixEntry();
      entry.setValue(prefix);
        prefixes.add(entry);
    }

    public void addPrefix(String content) {
        if (prefixes == null) {
            prefixes = new ArrayList<>();
        }
        PrefixEntry prefixEntry = new PrefixEntry();
        prefixEntry.setPrefix(content);
        prefixes.add(prefixEntry);
    }

    /**
     * Deep clone, so the copy owns separate prefix rows and entries.
     */
    public UpdateCondition copy(){
        return Cloner.standard().deepClone(this);
    }


    public List<PrefixEntry> getPrefixes() {
        return prefixes;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
