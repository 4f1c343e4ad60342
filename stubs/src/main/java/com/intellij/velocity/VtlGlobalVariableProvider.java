// Stand-in for IntelliJ IDEA's com.intellij.velocity.VtlGlobalVariableProvider (Velocity plugin): the extension that
// names the variables a Velocity template may use without declaring them.
package com.intellij.velocity;

import com.intellij.velocity.psi.VtlVariable;
import com.intellij.velocity.psi.files.VtlFile;

import java.util.Collection;

public abstract class VtlGlobalVariableProvider {
    public abstract Collection<? extends VtlVariable> getGlobalVariables(VtlFile file);
}
