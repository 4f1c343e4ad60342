package com.lorveno.codegenerator.view;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.lorveno.codegenerator.action.TestCurrentTagAction;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The run marker sits on the first token of the id of a statement tag of a mapper file, and nowhere else. */
class MybatisTagRunMarkerTest {

    @Test
    void onlyTheIdOfAStatementTagInAMapperFileGetsTheTestAction() {
        MybatisTagRunMarker marker = new MybatisTagRunMarker();
        RunLineMarkerContributor.Info info = marker.getInfo(idToken("select", "id", "mapper"));
        assertInstanceOf(TestCurrentTagAction.class, info.actions[0]);

        assertNull(marker.getInfo(idToken("resultMap", "id", "mapper")));
        assertNull(marker.getInfo(idToken("select", "resultType", "mapper")));
        assertNull(marker.getInfo(idToken("select", "id", "configuration")));
    }

    /** The first token of the value of attribute {@code attribute} of a tag {@code tagName} in a file with root {@code root}. */
    private static XmlToken idToken(String tagName, String attribute, String root) {
        Map<String, Object> token = new HashMap<>();
        Map<String, Object> value = new HashMap<>();
        XmlToken first = proxy(XmlToken.class, token);
        XmlFile file = proxy(XmlFile.class, Map.of("getRootTag", proxy(XmlTag.class, Map.of("getName", root))));
        XmlTag tag = proxy(XmlTag.class, Map.of("getName", tagName, "getText", "<" + tagName + " id=\"find\">select 1</" + tagName + ">"));
        value.put("getFirstChild", first);
        value.put("getParent", proxy(XmlAttribute.class, Map.of("getName", attribute, "getParent", tag)));
        value.put("getContainingFile", file);
        token.put("getParent", proxy(XmlAttributeValue.class, value));
        return first;
    }

    private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(self);
                case "equals": return self == args[0];
                default:
                    if (!answers.containsKey(method.getName())) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    return answers.get(method.getName());
            }
        }));
    }
}
