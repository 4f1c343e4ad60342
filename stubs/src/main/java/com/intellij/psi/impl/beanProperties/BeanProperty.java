// Stand-in for IntelliJ IDEA's com.intellij.psi.impl.beanProperties.BeanProperty (not in the kotlin-compiler jar).
package com.intellij.psi.impl.beanProperties;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PropertyUtilBase;

import org.jetbrains.annotations.Nullable;

public class BeanProperty {
    private final PsiMethod myMethod;

    protected BeanProperty(PsiMethod method) {
        myMethod = method;
    }

    public PsiMethod getMethod() {
        return myMethod;
    }

    /** The property a getter or setter stands for; null for any other method. */
    public static @Nullable BeanProperty createBeanProperty(PsiMethod method) {
        return PropertyUtilBase.isSimplePropertyAccessor(method) ? new BeanProperty(method) : null;
    }
}
