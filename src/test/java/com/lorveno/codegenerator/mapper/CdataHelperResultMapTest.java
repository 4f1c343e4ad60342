package com.lorveno.codegenerator.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The resultMap rules behind the resultMap column inspection and intention, on a mapper tree of
 * plain tags (the core has no XML PSI).
 */
class CdataHelperResultMapTest {

    /** mapper > resultMap > (result u_id, association[columnPrefix=a_] > (result id, collection[columnPrefix=b_] > result name)) */
    @Test
    void columnsOfNestedAssociationsCarryTheirPrefixes() {
        XmlTag mapper = tag("mapper", Map.of(), null);
        XmlTag resultMap = tag("resultMap", Map.of("id", "BaseResultMap"), mapper);
        tag("result", Map.of("column", "u_id"), resultMap);
        XmlTag association = tag("association", Map.of("columnPrefix", "a_"), resultMap);
        tag("result", Map.of("column", "id"), association);
        XmlTag collection = tag("collection", Map.of("columnPrefix", "b_"), association);
        XmlTag name = tag("result", Map.of("column", "name"), collection);

        assertEquals(List.of("u_id", "a_id", "a_b_name"), CdataHelper.collectColumnNames(resultMap));
        assertEquals("a_b_", CdataHelper.getPropertyPrefix(name.getAttribute("column")));
        assertSame(resultMap, CdataHelper.findResultMap(name));
        assertSame(resultMap, CdataHelper.findStatementTag(name));
    }

    private static XmlTag tag(String name, Map<String, String> attributes, XmlTag parent) {
        List<XmlTag> children = new ArrayList<>();
        XmlTag[] self = new XmlTag[1];
        self[0] = (XmlTag) Proxy.newProxyInstance(XmlTag.class.getClassLoader(), new Class<?>[]{XmlTag.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getName": return name;
                case "getParentTag": return parent;
                case "getSubTags": return children.toArray(XmlTag.EMPTY);
                case "getAttributeValue": return attributes.get((String) args[0]);
                case "getAttribute": return attributes.containsKey((String) args[0]) ? attribute((String) args[0], attributes.get((String) args[0]), self[0]) : null;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: throw new UnsupportedOperationException(method.getName());
            }
        });
        if (parent != null) {
            CHILDREN.get(parent).add(self[0]);
        }
        CHILDREN.put(self[0], children);
        return self[0];
    }

    private static final Map<XmlTag, List<XmlTag>> CHILDREN = new java.util.IdentityHashMap<>();

    private static XmlAttribute attribute(String name, String value, XmlTag parent) {
        return (XmlAttribute) Proxy.newProxyInstance(XmlAttribute.class.getClassLoader(), new Class<?>[]{XmlAttribute.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getName": return name;
                case "getValue": return value;
                case "getParent": return parent;
                default: throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
