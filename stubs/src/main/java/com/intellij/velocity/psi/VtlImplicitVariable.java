// Stand-in for IntelliJ IDEA's com.intellij.velocity.psi.VtlImplicitVariable (Velocity plugin): a variable that a
// comment of a template declares.
package com.intellij.velocity.psi;

public class VtlImplicitVariable implements VtlVariable {
}
