package com.lorveno.codegenerator.myconfigurable;

import com.lorveno.codegenerator.settings2.SettingsProvider;

import java.util.Locale;
import java.util.Map;

/**
 * Maps a database column type to a Java type through the rules of the profile's current
 * type-mapper group.
 */
public class TypeUtils {

    /**
     * The Java type of the first rule of the current group whose pattern matches the whole column
     * type (case-insensitive), or null when no rule matches.
     */
    public static String getColumnType(String columnType) {
        Profile profile = SettingsProvider.getProfile();
        Map<String, TypeMapperGroup> groups = profile.getTypeMapperGroupMap();
        if (columnType == null || groups == null) {
            return null;
        }
        TypeMapperGroup group = groups.get(profile.getCurrTypeMapperGroupName());
        if (group == null) {
            return null;
        }
        String type = columnType.trim().toLowerCase(Locale.ROOT);
        for (TypeMapper mapper : group.getElementList()) {
            if (type.matches(mapper.getColumnType())) {
                return mapper.getJavaType();
            }
        }
        return null;
    }
}
