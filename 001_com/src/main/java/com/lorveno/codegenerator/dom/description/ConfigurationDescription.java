/*
 * Registers DOM support binding files with a configuration root tag to the Configuration model.
 * Whether a given XML file belongs here is decided by EntityFieldUtil.isConfigurationFile, and the
 * module argument plays no part.
 */
package com.lorveno.codegenerator.dom.description;

import com.lorveno.codegenerator.completion2.EntityFieldUtil;
import com.lorveno.codegenerator.dom.model.Configuration;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileDescription;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigurationDescription extends DomFileDescription<Configuration> {
  public ConfigurationDescription() {
    super(Configuration.class, "configuration");
  }

  @Override
  public boolean isMyFile(@NotNull final XmlFile file, @Nullable Module module) {
    return EntityFieldUtil.isConfigurationFile(file);
  }
}
