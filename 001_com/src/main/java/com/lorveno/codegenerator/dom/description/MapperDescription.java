/*
 * Registers DOM support binding files with a mapper root tag to the Mapper model. A file is
 * accepted only when XmlMapperUtil.isMapperFile approves it, and the module argument is ignored.
 */
package com.lorveno.codegenerator.dom.description;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileDescription;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MapperDescription extends DomFileDescription<Mapper> {
  public MapperDescription() {
    super(Mapper.class, "mapper");
  }

  @Override
  public boolean isMyFile(@NotNull final XmlFile file, @Nullable Module module) {
    return XmlMapperUtil.isMapperFile((PsiFile) file);
  }
}
