package com.lorveno.codegenerator.mybatisGenerator;

import java.util.Map;

public class IdentifierQuote {
    public String name;

    public String alias;

    /** Known entries, keyed by name. */
    private static Map<String, IdentifierQuote> cache = new SettingsMap();

    private static final String[] STRINGS;

    // Decodes this class's string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 47;
                        break;
                    case 5:
                        key = 100;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (71 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public IdentifierQuote(String name, String alias){
        this.name = name;
        this.alias = alias;
    }

    /**
     * Creates an entry whose alias equals its name.
     *
     * @param name The name.
     */
    public IdentifierQuote(String name)
    {
        this.name = name;
        this.alias = name;
    }

    /**
     * Looks up the cached entry for the given name.
     *
     * @param name The name to look up.
     * @return The cached entry, or an empty one if there is none.
     */
    public static IdentifierQuote lookup(String name)
    {
        if (cache.containsKey(name))
        {
            return cache.get(name);
        }

        return new IdentifierQuote("");
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Sets the name.
     *
     * @param name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Sets the alias.
     *
     * @param alias
     */
    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IdentifierQuote)) return false;
        final IdentifierQuote other = (IdentifierQuote)o;
        if (!other.canEqual((Object)this)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$alias = this.getAlias();
        final Object other$alias = other.getAlias();
        if (this$alias == null ? other$alias != null : !this$alias.equals(other$alias)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof IdentifierQuote;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $alias = this.getAlias();
        result = result * PRIME + ($alias == null ? 43 : $alias.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return STRINGS[1] + getName() + STRINGS[0] + getAlias() + "";
    }
}
