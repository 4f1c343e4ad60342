/*
 * A plugin that always passes validation and adds nothing to generation.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.mybatis.generator.api.PluginAdapter;

public class OnlyPreviewXmlPlugin extends PluginAdapter {

	@Override
	public boolean validate(List<String> warnings) {
		return true;
	}
}
