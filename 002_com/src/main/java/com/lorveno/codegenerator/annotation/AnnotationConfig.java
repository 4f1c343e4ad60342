package com.lorveno.codegenerator.annotation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An annotation to put on code: its qualified name and attribute values; toString gives its source
 * text, as {@code @org.apache.ibatis.annotations.Param("userId")}.
 */
public class AnnotationConfig {
    /**
     * A shared constant: change it only through withValue, which copies the attributes.
     */
    public static final AnnotationConfig PARAM = new AnnotationConfig("org.apache.ibatis.annotations.Param");

    private final String qualifiedName;
    private final Map<String, AttributeValue> attributes;

    public AnnotationConfig(String qualifiedName) {
        this(qualifiedName, new LinkedHashMap<>());
    }

    private AnnotationConfig(String qualifiedName, Map<String, AttributeValue> attributes) {
        this.qualifiedName = qualifiedName;
        // The map is stored as given; withValue always passes a fresh copy here.
        this.attributes = attributes;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    /**
     * A copy with the value attribute set; the constant itself is left unchanged.
     */
    public AnnotationConfig withValue(AttributeValue value) {
        Map<String, AttributeValue> copy = new LinkedHashMap<>(attributes);
        copy.put("value", value);
        return new AnnotationConfig(qualifiedName, copy);
    }

    @Override
    public String toString() {
        if (attributes.isEmpty()) {
            return "@" + qualifiedName;
        }
        // A lone value attribute uses the short form, as
        // @org.apache.ibatis.annotations.Param("userId").
        if (attributes.size() == 1 && attributes.containsKey("value")) {
            return "@" + qualifiedName + "(" + attributes.get("value") + ")";
        }
        // Otherwise name = value pairs, as @X(a = "1", b = "2"), in the insertion order that the
        // LinkedHashMap keeps.
        return "@" + qualifiedName + attributes.entrySet().stream()
                .map(e -> e.getKey() + " = " + e.getValue())
                .collect(Collectors.joining(", ", "(", ")"));
    }

    /**
     * A string attribute value, written as a quoted literal.
     */
    public static class AttributeValue {
        private final String value;

        public AttributeValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Backslashes are escaped first, so the ones added before quotes are not doubled: a"b
            // gives "a\"b".
            return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
    }
}
