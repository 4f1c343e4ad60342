// Stand-in for IntelliJ IDEA's com.intellij.velocity.psi.VtlVariable (Velocity plugin): a variable of a template.
package com.intellij.velocity.psi;

public interface VtlVariable {
}
