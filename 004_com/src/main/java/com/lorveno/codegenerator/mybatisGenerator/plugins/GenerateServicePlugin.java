/*
 * Generates a service class, and optionally an implementation class, for each mapper interface
 * that MyBatis Generator produces. It renders them from templates and writes them to disk, merging
 * into an existing class when IntelliJ can find one. setProperties must run first, because
 * clientGenerated reads the configured package, target project, class names and flags from fields.
 * clientGenerated gathers imports from the mapper's methods, fills one template data map, picks
 * templates by useBaseRecord and generateServiceInterface, and hands each rendered text to
 * writeGeneratedFile. Property keys, template names, map keys and the file suffix all come from
 * the TEXTS table built in the static initializer.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.freemarker.TemplateRenderer;
import com.lorveno.codegenerator.mybatisGenerator.ColumnInfoConverter;
import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder;
import com.lorveno.codegenerator.mybatisGenerator.merge.MethodMerger;
import com.lorveno.codegenerator.mybatisGenerator.plugins.util.FlagParser;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.util.FileUtil2;
import com.lorveno.codegenerator.util.NameUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.StringUtility;

public class GenerateServicePlugin extends PluginAdapter {

	/**
	 * These constants get their values from fixed TEXTS indexes in the static initializer;
	 * setProperties looks each one up as a key in the plugin properties.
	 */
	public static final String OPTION_KEY;

	public static final String PROPERTY_TARGET_PROJECT;

	public static final String PROPERTY_SERVICE_PACKAGE;

	public static final String PROPERTY_USE_BASE_RECORD;

	public static final String PROPERTY_GENERATE_SERVICE_INTERFACE;

	public static final String PROPERTY_IMPL_PACKAGE;

	public static final String PROPERTY_IMPL_TARGET_PROJECT;

	public static final String PROPERTY_SERVICE_NAME;

	public static final String IMPLEMENTATION_NAME_KEY;

	/**
	 * isTrueValue compares against this value ignoring case.
	 */
	public static final String TRUE;

	private String servicePackage;

	private String targetProject;

	/**
	 * Selects which pair of templates clientGenerated renders; it is set by setProperties or
	 * setUseBaseRecord.
	 */
	private boolean useBaseRecord = false;

	/**
	 * When true, an implementation class is rendered and written as well, using implPackage,
	 * implTargetProject and implementationName.
	 */
	private boolean generateServiceInterface = false;

	private String implPackage;

	private String implTargetProject;

	/**
	 * Gives the service class name, which serves both as a template value and as the output file
	 * name.
	 */
	public String service_name;
	public String implementationName;

	/**
	 * Holds 31 entries filled by the static initializer; clientGenerated uses them by index as map
	 * keys, template names, import prefixes and the file suffix.
	 */
	private static final String[] TEXTS;

	public boolean getGenerateServiceInterface() {
		return generateServiceInterface;
	}

	public void setGenerateServiceInterface(boolean generateServiceInterface) {
		this.generateServiceInterface = generateServiceInterface;
	}

	public String getImplPackage() {
		return implPackage;
	}

	public void setImplPackage(String implPackage) {
		this.implPackage = implPackage;
	}

	public String getImplTargetProject() {
		return implTargetProject;
	}

	public void setImplTargetProject(String implTargetProject) {
		this.implTargetProject = implTargetProject;
	}

	public String getServicePackage() {
		return servicePackage;
	}

	public void setServicePackage(String servicePackage) {
		this.servicePackage = servicePackage;
	}

	public String getTargetProject() {
		return targetProject;
	}

	public void setTargetProject(String targetProject) {
		this.targetProject = targetProject;
	}

	public String getServiceName() {

		return service_name;
	}

	public void setServiceName(String serviceName) {
		this.service_name = serviceName;
	}

	public String getImplementationName() {
		return implementationName;
	}

	public void setImplementationName(String implementationName) {
		this.implementationName = implementationName;
	}

	/**
	 * Always accepts, so the generator keeps this plugin whatever properties are set.
	 */
	@Override
	public boolean validate(List<String> list) {
		return true;
	}

	/**
	 * Returning true at the end keeps the mapper interface in the generator's output; the service
	 * files are written as a side effect.
	 */
	@Override
	public boolean clientGenerated(Interface intfce, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
		// When this is true, the scan below stops after the first method's first parameter, and
		// the TEXTS[19] flag is forced to false.
		boolean enabled = MyCommentGenerator.isDisabled();

		String fullTypeName = intfce.getType().getShortName();

		String servImpl = "";
		String serviceTypeV = NameUtils.upperToLowerCamel(fullTypeName);

		String serviceType = intfce.getType().getFullyQualifiedName();
		String implementationName = "";

		// Both sets receive the same imports, but only set starts with the mapper's own type, so
		// templates can choose whether to import the mapper. Being HashSets, a type used by many
		// methods is listed once.
		Set<String> set = Sets.newHashSet();
		Set<String> importSet = Sets.newHashSet();

		set.add(intfce.getType().getFullyQualifiedName());
		String servcieName;

		// The service name is service_name on every path; implementationName stays empty unless
		// generateServiceInterface or enabled is true.
		if (!generateServiceInterface) {
			servcieName = service_name;
			if (enabled) {
				ConfigHolder.init(new ConfigHolder[2]);
				servcieName = service_name;
				implementationName = this.implementationName;
			}
		} else {
			servcieName = service_name;
			implementationName = this.implementationName;
		}

		String fullServPkg = servicePackage.replace("", "");
		// One map feeds both templates, so the implementation template sees every service entry
		// plus anything added later.
		Map<String, Object> dataMap = Maps.newHashMap();
		dataMap.put(TEXTS[25], servicePackage);
		dataMap.put(TEXTS[2], servcieName);
		dataMap.put(TEXTS[9], intfce.getType().getShortName());
		dataMap.put(TEXTS[8], serviceTypeV);
		dataMap.put(TEXTS[21], set);
		dataMap.put(TEXTS[15], generateServiceInterface);
		dataMap.put(TEXTS[20], importSet);
		if (generateServiceInterface) {
			dataMap.put(TEXTS[26], implementationName);
			dataMap.put(TEXTS[24], implPackage + "" + implementationName);
		}

		// The base service import is added only when buildImport returns non-blank text, so
		// templates must tolerate a missing key.
		String baseServiceImport = ColumnInfoConverter.buildImport(servcieName, servicePackage);
		if (StringUtils.isNotBlank(baseServiceImport)) {
			dataMap.put(TEXTS[10], baseServiceImport);
		}
		if (generateServiceInterface) {
			String implImport = ColumnInfoConverter.buildImport(implementationName, implPackage);
			if (StringUtils.isNotBlank(implImport)) {
				dataMap.put(TEXTS[18], implImport);
			}
		}

		String serviceString = "";
		String implString = "";
		List<Method> methods = intfce.getMethods();
		// For each mapper method, the imports of every parameter type and of the return type go
		// into both sets. A type whose fully qualified name starts with TEXTS[1] also adds the
		// TEXTS[3] import.
		for (Method method : methods) {
			List<Parameter> parameters = method.getParameters();
			for (Parameter parameter : parameters) {
				FullyQualifiedJavaType paramType = parameter.getType();
				set.addAll(paramType.getImportList());
				if (paramType.getFullyQualifiedName().startsWith(TEXTS[1])) {
					set.add(TEXTS[3]);
				}

				importSet.addAll(paramType.getImportList());
				if (paramType.getFullyQualifiedName().startsWith(TEXTS[1])) {
					importSet.add(TEXTS[3]);
				}
				if (enabled) break;
			}

			FullyQualifiedJavaType returnType = method.getReturnType();
			// A method with no return type set yields null here and adds nothing.
			if (returnType != null) {
				set.addAll(returnType.getImportList());
				importSet.addAll(returnType.getImportList());
				if (returnType.getFullyQualifiedName().startsWith(TEXTS[1])) {
					set.add(TEXTS[3]);
					importSet.add(TEXTS[3]);
				}
			}

			if (enabled) break;
		}

		FullyQualifiedJavaType superClass = intfce.getSuperClass();
		if (superClass != null) {
		}
		dataMap.put(TEXTS[7], methods);
		// In the base-record variant, the record type is imported and its short name exposed.
		// TEXTS[19] becomes true only when the context properties carry the TEXTS[28] flag and
		// enabled is false.
		if (useBaseRecord) {
			FullyQualifiedJavaType fullyQualifiedJavaType = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
			set.add(fullyQualifiedJavaType.getFullyQualifiedName());
			importSet.add(fullyQualifiedJavaType.getFullyQualifiedName());
			dataMap.put(TEXTS[16], fullyQualifiedJavaType.getShortName());
			if (FlagParser.hasFlag(TEXTS[28], introspectedTable.getContext().getProperties())) {
				dataMap.put(TEXTS[19], true);
				if (enabled) {
					dataMap.put(TEXTS[19], false);
				}
			} else {
				dataMap.put(TEXTS[19], false);
			}
			serviceString = TemplateRenderer.render(TEXTS[4], dataMap);
			if (generateServiceInterface) {
				// The implementation package is put into the map only after the service text is
				// rendered, so the service template never sees it.
				dataMap.put(TEXTS[14], implPackage);
				implString = TemplateRenderer.render(TEXTS[29], dataMap);
			}
		} else {
			serviceString = TemplateRenderer.render(TEXTS[30], dataMap);
			if (generateServiceInterface) {
				dataMap.put(TEXTS[14], implPackage);
				implString = TemplateRenderer.render(TEXTS[6], dataMap);
			}
		}

		final boolean b = ApplicationManager.getApplication().isUnitTestMode();
		// The service file path is built from targetProject, the service package and the service
		// name, with TEXTS[13] appended as the suffix.
		String path = targetProject + "" + fullServPkg + "" + servcieName;
		String filePath = path.replace("", "");
		writeGeneratedFile(servcieName, serviceString, filePath + TEXTS[13], servicePackage);


		// The implementation file goes under implTargetProject and is written only when
		// generateServiceInterface is true.
		if (generateServiceInterface) {
			String servImplPkg = implPackage.replace("", "");
			String path2 = implTargetProject + "" + servImplPkg + "" + implementationName;
			writeGeneratedFile(implementationName, implString, path2.replace("", "") + TEXTS[13], implPackage);
		}

		return true;
	}

	/**
	 * When the target file exists and IntelliJ can resolve the class, the rendered text is merged
	 * with that class and the merged text replaces the file. When the file does not exist, the
	 * content is written through appendLines.
	 */
	private void writeGeneratedFile(String className, String content, String absPath, String packageName) {
		boolean isDev = MyCommentGenerator.isEnabled();
		File file = new File(absPath);
		if (file.exists()) {
			// ProjectHolder must already hold the current project. findClass searches allScope,
			// and a null result means no merge takes place.
			Project project = ProjectHolder.project.get();
			PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(packageName + "" + className, GlobalSearchScope.allScope(project));
			if (psiClass != null) {
				String fileText = MethodMerger.mergeClassTextWithFile(content, psiClass, project);
				List<String> resultClass = Lists.newArrayList(fileText);
				FileUtil2.replaceFileChecked(absPath, resultClass, className);

			}
			// isDev comes from MyCommentGenerator.isEnabled(); when it is true, the write stops
			// here for any file that already exists.
			if (isDev) {
				return;
			}
		}
		List<String> vfqls = Lists.newArrayList(content);
		FileUtil2.appendLines(absPath, vfqls, className);
	}

	/**
	 * super.setProperties runs first so that this.properties is populated. Each string field is
	 * overwritten only when its key has a non-empty value, so absent keys keep earlier values. The
	 * boolean flags can only be switched to true here, never back to false.
	 */
	@Override
	public void setProperties(Properties properties) {
		super.setProperties(properties);

		String targetProject = this.properties.getProperty(PROPERTY_TARGET_PROJECT);
		if (StringUtility.stringHasValue(targetProject)) {
			this.targetProject = targetProject;
		}

		String property = this.properties.getProperty(PROPERTY_SERVICE_PACKAGE);
		if (StringUtility.stringHasValue(property)) {
			servicePackage = property;
		}


		String value = this.properties.getProperty(PROPERTY_USE_BASE_RECORD);
		if (isTrueValue(value)) {
			this.useBaseRecord = true;
		}

		value = this.properties.getProperty(PROPERTY_GENERATE_SERVICE_INTERFACE);
		if (isTrueValue(value)) {
			this.generateServiceInterface = true;
		}

		value = this.properties.getProperty(PROPERTY_IMPL_PACKAGE);
		if (StringUtility.stringHasValue(value)) {
			this.implPackage = value;
		}

		value = this.properties.getProperty(PROPERTY_IMPL_TARGET_PROJECT);
		if (StringUtility.stringHasValue(value)) {
			this.implTargetProject = value;
		}

		value = this.properties.getProperty(PROPERTY_SERVICE_NAME);
		if (StringUtility.stringHasValue(value)) {
			this.service_name = value;
		}

		value = this.properties.getProperty(IMPLEMENTATION_NAME_KEY);
		if (StringUtility.stringHasValue(value)) {
			this.implementationName = value;
		}
	}

	/**
	 * A null or empty value returns false before equalsIgnoreCase is reached, so missing keys
	 * never throw.
	 */
	public static boolean isTrueValue(String value) {
		return StringUtility.stringHasValue(value) && value.equalsIgnoreCase(TRUE);
	}

	public void setUseBaseRecord(boolean bUseBaseRecord) {
		this.useBaseRecord = bUseBaseRecord;
	}

	// Decodes the string table used by this class.
	static {
		// Segments of the scrambled text are read in turn, each segment's length taken from the
		// character just after it. Every character is XORed with the seed combined with one of
		// seven keys, chosen by its position modulo 7. The first pass uses seed 29 and later
		// passes use 12.
		String[] tmp = new String[31];
		int index = 0;
		String tmp1 = "";
		int L_scrambleString = tmp1.length();
		char _char = 18;
		int position = -1;
		l_encode:
		while (true) {
			int seed = 29;
			position++;
			String temp = tmp1.substring(position, position + _char);
			int stage = -1;
			while (true) {
				char[] array = temp.toCharArray();
				for (int j_encode = 0, m_encode = array.length; j_encode < m_encode; j_encode++) {
					int xorKey;
					switch (j_encode % 7) {
						case 0:
							xorKey = 127;
							break;
						case 1:
							xorKey = 110;
							break;
						case 2:
							xorKey = 42;
							break;
						case 3:
							xorKey = 111;
							break;
						case 4:
							xorKey = 117;
							break;
						case 5:
							xorKey = 83;
							break;
						default:
							xorKey = 9;
							break;
					}
					array[j_encode] = (char) (array[j_encode] ^ (seed ^ xorKey));
				}
				temp = new String(array).intern();
				// Stage -1 is the first pass over a source string; once that source runs out, the
				// loop moves to the next source with stage 0, which ends the outer loop when it is
				// exhausted.
				switch (stage) {
					case 0:
						tmp[index++] = temp;
						if ((position += _char) < L_scrambleString) {
							_char = tmp1.charAt(position);
							break;
						}
						break l_encode;
					default:
						tmp[index++] = temp;
						if ((position += _char) < L_scrambleString) {
							_char = tmp1.charAt(position);
							continue l_encode;
						}
						tmp1 = "";
						L_scrambleString = tmp1.length();
						_char = '1';
						position = -1;
						break;
				}
				seed = 12;
				position++;
				temp = tmp1.substring(position, position + _char);
				stage = 0;
			}
		}
		// Some constants share an index with template map keys, for example 14 and 26, so one
		// string serves as both a property key and a data key.
		TEXTS = tmp;

		OPTION_KEY = tmp[22];
		PROPERTY_IMPL_TARGET_PROJECT = tmp[27];
		PROPERTY_IMPL_PACKAGE = tmp[14];
		PROPERTY_GENERATE_SERVICE_INTERFACE = tmp[23];
		PROPERTY_TARGET_PROJECT = tmp[11];
		PROPERTY_SERVICE_PACKAGE = tmp[0];
		TRUE = tmp[12];
		PROPERTY_USE_BASE_RECORD = tmp[5];
		IMPLEMENTATION_NAME_KEY = tmp[26];
		PROPERTY_SERVICE_NAME = tmp[17];
	}
}
