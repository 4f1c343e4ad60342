/*
 * Reacts to plugin state changes by choosing which default-profile icon name, old or new, to pass
 * to Icons.applyIconName.
 */
package com.lorveno.codegenerator.completion3;

import com.lorveno.codegenerator.myconfigurable.PluginStateListener;
import com.lorveno.codegenerator.myconfigurable.PluginState;

final class IconsInitializer implements PluginStateListener {
  @Override
  public void onStateChanged(PluginState oldState, PluginState newState) {
    String oldIcon = oldState.getDefaultProfile().getIconName();
    String[] entries = StringTable.getEntries();
    String newIcon = newState.getDefaultProfile().getIconName();
    // Non-null StringTable entries reapply the old name; otherwise the new name is applied only
    // when it differs.
    if (entries != null) {
      Icons.applyIconName(oldIcon);
    } else if (!oldIcon.equals(newIcon)) {
      Icons.applyIconName(newIcon);
    }
  }
}
