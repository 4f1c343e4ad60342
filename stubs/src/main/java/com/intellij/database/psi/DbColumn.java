// Stand-in for the IDE's interface com.intellij.database.psi.DbColumn (Database plugin, not served): a table column as PSI.
package com.intellij.database.psi;

import com.intellij.database.model.DasColumn;

public interface DbColumn extends DbElement, DasColumn {
}
