// Stand-in for the IDE's com.intellij.spring.index.SpringXmlBeansIndex (the Spring plugin, not on Maven Central).
package com.intellij.spring.index;

import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.utils.search.SpringBeanSearchParameters;
import com.intellij.util.Processor;

public final class SpringXmlBeansIndex {
    private SpringXmlBeansIndex() {
    }

    /** The stand-in host indexes no Spring XML: no bean is found, the search runs to its end. */
    public static boolean processBeansByClass(SpringBeanSearchParameters.BeanClass parameters,
                                              Processor<? super SpringBeanPointer<?>> processor) {
        return true;
    }
}
