/*
 * Holds the pair of strings that quote SQL identifiers, plus a lookup table keyed by database
 * name. forDatabase returns the shared table entry for a known key, matched exactly including
 * case, and a new double-quote pair for anything else. The one-argument constructor puts the same
 * string on both sides. equals and hashCode compare both strings, so two instances with the same
 * pair are equal.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class Delimiters {

    /**
     * Public and settable, so a caller that changes an instance returned by forDatabase changes it
     * for every later lookup of that database.
     */
    public String beginDelimiter;
    public String endDelimiter;

    /**
     * Keys are case-sensitive, so "mysql" misses and gets double quotes. SqlServer wraps with
     * brackets, so user becomes [user].
     */
    private static Map<String,Delimiters> delimitersByDatabase = new HashMap<String,Delimiters>(){
        {
            put("MySql", new Delimiters("`"));
            put("MariaDB", new Delimiters("`"));
            put("Oracle", new Delimiters("\""));
            put("PostgreSQL", new Delimiters("\""));
            put("SqlServer", new Delimiters("[", "]"));
            put("Sqlite", new Delimiters("\""));
        }
    };

    public Delimiters(String beginDelimiter, String endDelimiter) {
        this.beginDelimiter = beginDelimiter;
        this.endDelimiter = endDelimiter;
    }

    public Delimiters(String beginDelimiter) {
        this.beginDelimiter = beginDelimiter;
        this.endDelimiter = beginDelimiter;
    }

    /**
     * A null or unknown name falls back to a fresh double-quote pair, because containsKey is false
     * for it.
     */
    public static Delimiters forDatabase(String catalog) {
        if(delimitersByDatabase.containsKey(catalog)){
            return delimitersByDatabase.get(catalog);
        }else{
            return new Delimiters("\"");
        }
    }

    public String getBeginDelimiter() {
        return beginDelimiter;
    }

    public String getEndDelimiter() {
        return endDelimiter;
    }

    public void setBeginDelimiter(String beginDelimiter) {
        this.beginDelimiter = beginDelimiter;
    }

    public void setEndDelimiter(String endDelimiter) {
        this.endDelimiter = endDelimiter;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Delimiters)) return false;
        final Delimiters other = (Delimiters) o;
        // Asking the other object as well keeps equals symmetric when a subclass narrows canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$beginDelimeter = this.getBeginDelimiter();
        final Object other$beginDelimeter = other.getBeginDelimiter();
        if (this$beginDelimeter == null ? other$beginDelimeter != null : !this$beginDelimeter.equals(other$beginDelimeter))
            return false;
        final Object this$endDelimiter = this.getEndDelimiter();
        final Object other$endDelimiter = other.getEndDelimiter();
        if (this$endDelimiter == null ? other$endDelimiter != null : !this$endDelimiter.equals(other$endDelimiter))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Delimiters;
    }

    @Override
    public int hashCode() {
        // Folds both strings with multiplier 59 and uses 43 for null; with both null,
        // (1*59+43)*59+43 gives 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $beginDelimeter = this.getBeginDelimiter();
        result = result * PRIME + ($beginDelimeter == null ? 43 : $beginDelimeter.hashCode());
        final Object $endDelimiter = this.getEndDelimiter();
        result = result * PRIME + ($endDelimiter == null ? 43 : $endDelimiter.hashCode());
        return result;
    }

    @java.lang.Override
    public java.lang.String toString() {
        return "Delimters(beginDelimeter=" + this.getBeginDelimiter() + ", endDelimter=" + this.getEndDelimiter() + ")";
    }
}
