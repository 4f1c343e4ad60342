package com.lorveno.codegenerator.completion3;

import com.lorveno.codegenerator.myconfigurable.ConfigChangeListener;
import com.lorveno.codegenerator.myconfigurable.PluginState;

final class IconsInitializer implements ConfigChangeListener {
  @Override
  public void onConfigChange(PluginState oldState, PluginState newState) {
    String oldIcon = oldState.getDefaultProfile().getIconName();
    String[] entries = StringTable.getEntries();
    String newIcon = newState.getDefaultProfile().getIconName();
    if (entries != null) {
      Icons.applyIconName(oldIcon);
    } else if (!oldIcon.equals(newIcon)) {
      Icons.applyIconName(newIcon);
    }
  }
}
