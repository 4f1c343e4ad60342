package com.lorveno.codegenerator.view;

import com.intellij.codeInsight.generation.actions.BaseGenerateAction;

/**
 * Generate action backed by GenerateActionHandler.
 */
public class MapperGenerateAction extends BaseGenerateAction {

    public MapperGenerateAction() {
        super(new GenerateActionHandler());
    }


}
