/*
 * Adds Bean Validation annotations to generated model fields from column metadata and imports only
 * the constraint types it used. Each field is matched against every column by Java property name.
 * A non-nullable non-String column gets @NotNull, a String column with positive length gets
 * @Size(max), and a non-nullable String column gets @NotBlank. Three flags record which
 * annotations were emitted, and after the loop a context property picks the jakarta or javax
 * package for those imports.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.completion2.I18n;
import com.lorveno.codegenerator.mybatisGenerator.constants.GeneratorPropertyKeys;

import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.TopLevelClass;

/**
 * 根据列的可空性和长度给模型类的属性增加校验注解
 */
public class NotNullMaxLengthPlugin extends PluginAdapter {

	@Override
	public boolean validate(List<String> warnings) {
		// Needs no configuration, so it always reports itself valid.
		return true;
	}

	@Override
	public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
		List<Field> fields = topLevelClass.getFields();

		boolean nuNotNull = false;
		boolean useSize = false;
		boolean useNotBlank = false;

		List<IntrospectedColumn> allColumns = introspectedTable.getAllColumns();

		// Every field is compared with every column, so the remarks cleanup runs for non-matching
		// columns too, and a field with no same-named column gets no annotation.
		for (Field field : fields) {
			for (IntrospectedColumn introspectedColumn : allColumns) {

				String remarks = introspectedColumn.getRemarks();

				if (org.apache.commons.lang.StringUtils.isNotBlank(remarks)) {
					// Line breaks become commas and double quotes become single quotes because the
					// remarks end up inside a Java string literal in the annotation's message.
					remarks = remarks.replace("\r\n", ",").replace("\n", ",").replace("\"", "'");
				}

				boolean isChar = introspectedColumn.getFullyQualifiedJavaType().getFullyQualifiedName()
						.equals("java.lang.String");

				if (field.getName().equals(introspectedColumn.getJavaProperty())) {
					if (!introspectedColumn.isNullable() && !isChar) {
						nuNotNull = true;
						String message;
						if (org.apache.commons.lang.StringUtils.isNotBlank(remarks)) {
							message = remarks + I18n.getMessage("notNull");
						} else {
							message = I18n.getMessage("notNull");
						}
						field.addAnnotation("@NotNull(message = \"" + message + "\")");
					}
					if (isChar) {
						int length = introspectedColumn.getLength();

						// A length of zero or less adds no @Size. For example, a VARCHAR(50) NOT
						// NULL String column gets @Size(max = 50, ...) and @NotBlank.
						if (length > 0) {
							useSize = true;
							String message;
							if (org.apache.commons.lang.StringUtils.isNotBlank(remarks)) {
								message = remarks + I18n.getMessage("maxSize") + " " + length;
							} else {
								message = I18n.getMessage("maxSize") + " " + length;
							}
							field.addAnnotation("@Size(max = " + length + ",message = \"" + message + "\")");
						}
						if (!introspectedColumn.isNullable()) {
							useNotBlank = true;
							String message;
							if (org.apache.commons.lang.StringUtils.isNotBlank(remarks)) {
								message = remarks + I18n.getMessage("notBlank");
							} else {
								message = I18n.getMessage("notBlank");
							}
							field.addAnnotation("@NotBlank(message = \"" + message + "\")");
						}
					}
				}
			}
		}

		String isSpringBootStart2 = introspectedTable.getContext()
				.getProperty(GeneratorPropertyKeys.USE_JAKARTA);

		boolean isStart2 = false;

		// Only the exact lowercase value "true" selects jakarta; "TRUE" or a missing property
		// falls back to javax.
		if (org.apache.commons.lang.StringUtils.isNotBlank(isSpringBootStart2) && isSpringBootStart2.equals("true")) {
			isStart2 = true;
		}

		if (nuNotNull) {
			if (isStart2) {
				topLevelClass.addImportedType("jakarta.validation.constraints.NotNull");
			} else {
				topLevelClass.addImportedType("javax.validation.constraints.NotNull");
			}

		}

		if (useSize) {
			if (isStart2) {
				topLevelClass.addImportedType("jakarta.validation.constraints.Size");
			} else {
				topLevelClass.addImportedType("javax.validation.constraints.Size");
			}

		}

		if (useNotBlank) {
			if (isStart2) {
				topLevelClass.addImportedType("jakarta.validation.constraints.NotBlank");
			} else {
				topLevelClass.addImportedType("javax.validation.constraints.NotBlank");
			}

		}

		return true;
	}
}
