/*
 * Extends QueryRules with a flag and a lazily created list of value strings. It copies itself with
 * the Cloner library's deep clone, so the copy's rules, selected set and values are new objects
 * rather than shared ones.
 */
package com.lorveno.codegenerator.querymodel.cloneable;

import com.lorveno.codegenerator.querymodel.base.QueryRules;
import com.rits.cloning.Cloner;

import java.util.ArrayList;
import java.util.List;

public class CloneableQueryRules extends QueryRules {
    private boolean flag = false;

    /**
     * Null until the first addValue or setValues.
     */
    private List<String> values;

    public void addValue(String value) {
        if(values == null){
            values = new ArrayList<>();
        }
        values.add(value);
    }


    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public CloneableQueryRules deepCopy(){
        return Cloner.standard().deepClone(this);
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Returns the deep copy instead of calling Object.clone, so CloneNotSupportedException is
     * never thrown.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

}
