/*
 * Swing action behind a dialog checkbox. While ConfigFlags.isEnabled is false, it copies the box's
 * selection into the LiteralToParamDto before refreshing the dialog; with the flag on, it only
 * refreshes.
 */
package com.lorveno.codegenerator.document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

class LiteralToParamToggleAction extends AbstractAction {
   final /* synthetic */ LiteralToParamDialog this$0;

   final /* synthetic */ JCheckBox $checkBox;

   final /* synthetic */ LiteralToParamDto $literalToParamDto;

   public void actionPerformed(ActionEvent event) {
      boolean enabled = ConfigFlags.isEnabled();
      if (!enabled) {
         // A selected box marks the DTO checked, refreshes and returns early, so the dialog is
         // refreshed exactly once per event on every path.
         if (this.$checkBox.isSelected()) {
            this.$literalToParamDto.setChecked(true);
            this.this$0.refresh();
            if (!enabled) {
               return;
            }
         }
         this.$literalToParamDto.setChecked(false);
      }
      this.this$0.refresh();
   }

   LiteralToParamToggleAction(LiteralToParamDialog literalToParamDialog, JCheckBox jCheckBox, LiteralToParamDto literalToParamDto) {
      super();
      this.this$0 = literalToParamDialog;
      this.$checkBox = jCheckBox;
      this.$literalToParamDto = literalToParamDto;
   }
}
