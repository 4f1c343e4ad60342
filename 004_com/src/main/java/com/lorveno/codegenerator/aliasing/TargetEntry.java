/*
 * Pairs a class with its alias name. AliasSearcherBase builds these and collects them into sets,
 * and ElementContextProvider matches their aliases.
 */
package com.lorveno.codegenerator.aliasing;

import com.intellij.psi.PsiClass;

import java.util.Objects;

/** A type alias: the alias name and the class it stands for. */
public class TargetEntry {
    private PsiClass clazz;
    private String alias;

    public TargetEntry() {
    }

    public TargetEntry(PsiClass clazz, String alias) {
        this.clazz = clazz;
        this.alias = alias;
    }

    public static TargetEntry create(PsiClass clazz, String alias) {
        return new TargetEntry(clazz, alias);
    }

    public PsiClass getClazz() {
        return clazz;
    }

    public void setPsiClass(PsiClass clazz) {
        this.clazz = clazz;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Equality uses both fields, so one class under two aliases makes two set entries, while the
     * same pair added twice makes one. The setters change the fields that hashCode reads, so an
     * entry must not be changed while it sits in a hash set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TargetEntry)) {
            return false;
        }
        TargetEntry that = (TargetEntry) o;
        return Objects.equals(clazz, that.clazz) && Objects.equals(alias, that.alias);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clazz, alias);
    }
}
