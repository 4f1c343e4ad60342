// Stand-in for the IDE's com.intellij.spring.model.utils.SpringPropertyUtils (the Spring plugin, not on Maven Central).
package com.intellij.spring.model.utils;

import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.xml.beans.SpringPropertyDefinition;

public final class SpringPropertyUtils {
    private SpringPropertyUtils() {
    }

    /** The stand-in host reads no bean definitions: no bean has a property. */
    public static SpringPropertyDefinition findPropertyByName(CommonSpringBean bean, String propertyName) {
        return null;
    }
}
