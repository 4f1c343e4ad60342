/*
 * Runnable that opens the IDE settings dialog on the SQL dialects page for the project held by its
 * enclosing SettingsLinkAction.
 */
package com.lorveno.codegenerator.document;

import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.sql.dialects.SqlDialectsConfigurable;

class OpenSqlDialectsSettings implements Runnable {
   final /* synthetic */ SettingsLinkAction this$0;

   public void run() {
      ShowSettingsUtil.getInstance().showSettingsDialog(this.this$0.val$project, SqlDialectsConfigurable.class);
   }

   OpenSqlDialectsSettings(SettingsLinkAction settingsLinkAction) {
      this.this$0 = settingsLinkAction;
   }
}
