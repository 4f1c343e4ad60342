package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.TopLevelClass;

public class GeneratorSwagger2Doc extends PluginAdapter {

	private static final String[] TEXTS;

	@Override
	public boolean validate(List<String> warnings) {
		return true;
	}


	@Override
	public boolean modelFieldGenerated(Field field, TopLevelClass topLevelClass, IntrospectedColumn introspectedColumn, IntrospectedTable introspectedTable, ModelClassType modelClassType) {
		StringBuilder sb = new StringBuilder();
		sb.append(TEXTS[1]).append(topLevelClass.getType().getFullyQualifiedName().replace("", "")).append(TEXTS[5]);
		String fqlink = sb.toString();
		if (!topLevelClass.getAnnotations().contains(fqlink)) {
			topLevelClass.addAnnotation(fqlink);
		}
		String value = this.properties.getProperty(TEXTS[4]);
		String value2 = this.properties.getProperty(TEXTS[3]);
		if (null == value) {
			value = TEXTS[6];
		}
		if (null == value2) {
			value2 = TEXTS[2];
		}
		topLevelClass.addImportedType(value);
		topLevelClass.addImportedType(value2);

		String comment = introspectedColumn.getRemarks();
		if (comment == null) {
			comment = "";
		}
		comment = comment.replace(TEXTS[0], "");
		comment = comment.replace("\n", "");
		comment = comment.replace("", "");
		String annotation = TEXTS[7] + comment + TEXTS[5];
		field.addAnnotation(annotation);
		return super.modelFieldGenerated(field, topLevelClass, introspectedColumn, introspectedTable, modelClassType);
	}

	// Decodes the string table used by this class.
	static {
		String[] tmp = new String[8];
		int index = 0;
		String tmp1 = "";
		int L_scrambleString = tmp1.length();
		char _char = '\u0002';
		int position = -1;
		l_encode1:
		while (true) {
			int seed = 16;
			position++;
			String temp = tmp1.substring(position, position + _char);
			int stage = -1;
			while (true) {
				char[] array = temp.toCharArray();
				for (int j_encode = 0, m_encode = array.length; j_encode < m_encode; j_encode++) {
					int xorKey;
					switch (j_encode % 7) {
						case 0:
							xorKey = 110;
							break;
						case 1:
							xorKey = 42;
							break;
						case 2:
							xorKey = 60;
							break;
						case 3:
							xorKey = 48;
							break;
						case 4:
							xorKey = 6;
							break;
						case 5:
							xorKey = 13;
							break;
						default:
							xorKey = 89;
							break;
					}
					array[j_encode] = (char) (array[j_encode] ^ (seed ^ xorKey));
				}
				temp = new String(array).intern();
				switch (stage) {
					case 0:
						tmp[index++] = temp;
						if ((position += _char) < L_scrambleString) {
							_char = tmp1.charAt(position);
							break;
						}
						break l_encode1;
					default:
						tmp[index++] = temp;
						if ((position += _char) < L_scrambleString) {
							_char = tmp1.charAt(position);
							continue l_encode1;
						}
						tmp1 = "";
						L_scrambleString = tmp1.length();
						_char = '\u001f';
						position = -1;
						break;
				}
				seed = 13;
				position++;
				temp = tmp1.substring(position, position + _char);
				stage = 0;
			}
		}
		TEXTS = tmp;
	}
}
