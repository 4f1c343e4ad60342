/*
 * Generates a service class, and optionally a service interface, for each mapper interface that
 * MyBatis Generator produces, rendering them from FreeMarker templates and writing them to disk.
 * setProperties reads the output folders, packages, class names and two flags from the plugin
 * configuration. clientGenerated then uses that shared state to build a template model from the
 * mapper's methods and the import types they need. The rendered source goes to writeJavaFile,
 * which creates a new file, or, when the file already exists, merges the new code into the
 * existing class through the IDE's PSI model.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.completion2.FileUtil;
import com.lorveno.codegenerator.completion2.NameUtil;
import com.lorveno.codegenerator.freemarker.TemplateEngine;
import com.lorveno.codegenerator.mybatisGenerator.support.GeneratorPropertyKeys;
import com.lorveno.codegenerator.mybatisGenerator.support.JavaClassMerger;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.PluginUtils;
import com.lorveno.codegenerator.mybatisGenerator.ColumnListBuilder;
import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.StringUtility;

/**
 * Holds one configuration per plugin instance: the fields are filled by setProperties or the
 * setters and are read by every clientGenerated call, so every mapper in a run uses the same
 * service names and locations.
 */
public class GenerateServicePlugin extends PluginAdapter {

    public static final String mapperSuffix = "Mapper";

    /**
     * Root source folder for the service class; it is joined with the package path to build the
     * output file path.
     */
    private String serviceSrcFolder;
    private String servicePackage;

    /**
     * Selects the MyBatis-Plus templates instead of the plain ones; either the useMybatisPlus
     * property or setUseMybatisPlus can switch it on.
     */
    private boolean useMybatisPlus = false;

    /**
     * When true, a second file, the service interface, is rendered and written next to the service
     * class.
     */
    private boolean generateServiceInterface = false;
    private String serviceInterfacePackageName;
    private String serviceInterfaceSrcFolder;

    /**
     * Property keys read in setProperties; each value replaces its field only when it is
     * non-empty.
     */
    public static final String serviceSrcFolderKey ="serviceSrcFolder";

    public static final String servicePackageKey = "servicePackageName";

    public static final String useMybatisPlusKey = "useMybatisPlus";

    public static final String generateServiceInterfaceKey = "generateServiceInterface";

    public static final String serviceInterfacePackageNameKey = "serviceInterfacePackageName";


    public static final String serviceInterfaceSrcFolderKey = "serviceInterfaceSrcFolder";

    /**
     * Both keys are declared on one line; they supply the simple class names of the generated
     * service and service interface.
     */
    public static final String serviceNameKey = "serviceName", serviceInterfaceNameKey = "serviceInterfaceName";


    public boolean isGenerateServiceInterface() {
        return generateServiceInterface;
    }

    public void setGenerateServiceInterface(boolean generateServiceInterface) {
        this.generateServiceInterface = generateServiceInterface;
    }

    public String getServiceInterfacePackageName() {
        return serviceInterfacePackageName;
    }

    public void setServiceInterfacePackageName(String serviceInterfacePackageName) {
        this.serviceInterfacePackageName = serviceInterfacePackageName;
    }

    public String getServiceInterfaceSrcFolder() {
        return serviceInterfaceSrcFolder;
    }

    public void setServiceInterfaceSrcFolder(String serviceInterfaceSrcFolder) {
        this.serviceInterfaceSrcFolder = serviceInterfaceSrcFolder;
    }


    public String getServicePackage() {
        return servicePackage;
    }

    public void setServicePackage(String servicePackage) {
        this.servicePackage = servicePackage;
    }

    public String getServiceSrcFolder() {
        return serviceSrcFolder;
    }

    public void setServiceSrcFolder(String serviceSrcFolder) {
        this.serviceSrcFolder = serviceSrcFolder;
    }

    /**
     * Simple class names used unchanged as the template's type name and as the file name before
     * .java.
     */
    public String serviceName;
    public String serviceInterfaceName;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceInterfaceName() {
        return serviceInterfaceName;
    }

    public void setServiceInterfaceName(String serviceInterfaceName) {
        this.serviceInterfaceName = serviceInterfaceName;
    }

    /**
     * Accepts every configuration without adding warnings, so the plugin always runs.
     */
    @Override
    public boolean validate(List<String> list) {
        return true;
    }

    /**
     * Runs once per generated mapper interface: it builds the model, renders the service (and
     * interface) source, writes it, and returns true so the generator keeps the mapper interface.
     */
    @Override
    public boolean clientGenerated(Interface interfaze,
                                   TopLevelClass topLevelClass,
                                   IntrospectedTable introspectedTable) {
        String interfaceShortName = interfaze.getType().getShortName();
        // The mapper's short name passed through NameUtil.lowerFirst, used as the mapper variable
        // name in the template.
        String daoName = NameUtil.lowerFirst(interfaze.getType().getShortName());
        String daoFullName = interfaze.getType().getFullyQualifiedName();
        String doJsonAnno = "";
        String nameRelateEntity = "";
        Set<String> imports = Sets.newHashSet();
        Set<String> serviceInterfaceImports = Sets.newHashSet();
        // The service class always imports the mapper, because the template refers to it by its
        // short name (daoType).
        imports.add(interfaze.getType().getFullyQualifiedName());

        String serviceType = "";
        String serviceInterfaceType = "";
        // serviceType is the configured serviceName in both branches; serviceInterfaceType stays
        // empty unless the interface is enabled.
        if (!generateServiceInterface) {
            serviceType = serviceName;
        } else {
            serviceType = serviceName;
            serviceInterfaceType = serviceInterfaceName;
        }

        // Dots become slashes to turn the package into a directory path, e.g. com.a.service gives
        // com/a/service.
        String servicePackage2 = this.servicePackage.replace(".", "/");
        final Map<String, Object> map = Maps.newHashMap();
        map.put("servicePackage", servicePackage);
        map.put("serviceType", serviceType);
        map.put("daoType", interfaze.getType().getShortName());
        map.put("daoName", daoName);
        // The model holds references to the import sets, so types that the method loop below adds
        // to them still reach the template.
        map.put("imports", imports);
        String jakartaVersion = introspectedTable.getContext().getProperty(GeneratorPropertyKeys.USE_JAKARTA);
        boolean useJakarta = false;
        // Only the exact lowercase string true enables jakarta; the blank check guards against a
        // missing property.
        if (org.apache.commons.lang.StringUtils.isNotBlank(jakartaVersion) && jakartaVersion.equals("true")) {
            useJakarta = true;
        }
        if (useJakarta) {
            map.put("jakataAnnotation", true);
        }
        map.put("useServiceInterface", generateServiceInterface);
        map.put("serviceInterfaceImport", serviceInterfaceImports);
        // The interface's short and fully qualified names are put in the model only when it is
        // generated, so templates see them as absent otherwise.
        if (generateServiceInterface) {
            map.put("serviceInterfaceName", serviceInterfaceType);
            map.put("serviceFullName", serviceInterfacePackageName + "." + serviceInterfaceType);
        }
        // A file header enters the model only when ColumnListBuilder returns non-blank text.
        String serviceComment = ColumnListBuilder.buildFileHeader(serviceType, servicePackage);
        if (org.apache.commons.lang.StringUtils.isNotBlank(serviceComment)) {
            map.put("fileHeader", serviceComment);
        }

        if (generateServiceInterface) {
            String serviceInterfaceComment = ColumnListBuilder.buildFileHeader(serviceInterfaceType, this.serviceInterfacePackageName);
            if (org.apache.commons.lang.StringUtils.isNotBlank(serviceInterfaceComment)) {
                map.put("serviceInterfaceFileHeader", serviceInterfaceComment);
            }
        }

        String serviceContent = "";
        String serviceInterfaceContent = "";
        final List<Method> methods = interfaze.getMethods();
        // Collects the import lists of every parameter and return type into both sets; the sets
        // drop duplicates when several methods share a type.
        for (Method method : methods) {
            for (Parameter parameter : method.getParameters()) {
                FullyQualifiedJavaType type = parameter.getType();
                imports.addAll(type.getImportList());
                // A full name starting with List< is an unqualified list type, so java.util.List
                // is added explicitly.
                if (type.getFullyQualifiedName().startsWith("List<")) {
                    imports.add("java.util.List");
                }
                serviceInterfaceImports.addAll(type.getImportList());
                if (type.getFullyQualifiedName().startsWith("List<")) {
                    serviceInterfaceImports.add("java.util.List");

                }
            }
            FullyQualifiedJavaType returnType = method.getReturnType();
            // A null return type is skipped, so only methods that declare one add imports.
            if (returnType != null) {
                imports.addAll(returnType.getImportList());
                serviceInterfaceImports.addAll(returnType.getImportList());
                if (returnType.getFullyQualifiedName().startsWith("List<")) {
                    imports.add("java.util.List");
                    serviceInterfaceImports.add("java.util.List");
                }
            }
        }
        if (interfaze.getSuperClass() != null) {
        }

        map.put("methods", methods);
        String content = "";
        // MyBatis-Plus services are typed by the entity, so the base record type is imported into
        // both files and its short name is passed as entityName.
        if (useMybatisPlus) {
            final FullyQualifiedJavaType type = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
            imports.add(type.getFullyQualifiedName());
            serviceInterfaceImports.add(type.getFullyQualifiedName());
            map.put("entityName", type.getShortName());
            // Reads useMybatisPlus3 from the context properties, not from this plugin's own
            // properties, and sets mybatisplus3 in both cases so the template always gets a value.
            final boolean useMybatisPlus3 = PluginUtils.isPropertyTrue("useMybatisPlus3", introspectedTable.getContext().getProperties());
            if (useMybatisPlus3) {
                map.put("mybatisplus3", true);
            } else {
                map.put("mybatisplus3", false);
            }
            serviceContent = TemplateEngine.process("mybatisGenerator/mybatisplus_service.ftl", map);

            // serviceInterfacePackageName is put into the shared model only after the service
            // class has been rendered, so only the interface template sees it.
            if (generateServiceInterface) {
                map.put("serviceInterfacePackageName", this.serviceInterfacePackageName);
                serviceInterfaceContent = TemplateEngine.process("mybatisGenerator/mybatisplus_serviceInterface.ftl", map);
            }

        } else {
            serviceContent = TemplateEngine.process("mybatisGenerator/service.ftl", map);
            if (generateServiceInterface) {
                map.put("serviceInterfacePackageName", this.serviceInterfacePackageName);
                serviceInterfaceContent = TemplateEngine.process("mybatisGenerator/serviceInterface.ftl", map);
            }
        }
        if (ApplicationManager.getApplication().isUnitTestMode()) {
        }
        // With serviceSrcFolder src/main/java, package com.a.service and name UserService, the
        // path is src/main/java/com/a/service/UserService.java; backslashes in the folder are
        // turned into slashes.
        writeJavaFile(serviceType, serviceContent, (serviceSrcFolder + "/" + servicePackage2 + "/" + serviceType).replace("\\", "/") + ".java", servicePackage);
        if (generateServiceInterface) {
            final String serviceInterfacePackage2 = this.serviceInterfacePackageName.replace(".", "/");
            writeJavaFile(serviceInterfaceType, serviceInterfaceContent, (serviceInterfaceSrcFolder + "/" + serviceInterfacePackage2 + "/" + serviceInterfaceType).replace("\\", "/") + ".java", serviceInterfacePackageName);
        }
        return true;
    }

    /**
     * Writes one generated class. A missing file is created from the rendered content. An existing
     * file is merged with its current class and overwritten only when the merge returns non-null
     * content; otherwise it is left unchanged.
     */
    private void writeJavaFile(String serviceName, String serviceContent, String servicePath, String servicePackage) {
        File serviceFile = new File(servicePath);
        if (serviceFile.exists()) {
            // merge
            Project project = ProjectHolder.currentProject.get();
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(serviceFile);
            // The virtual file system may not yet know a file that exists on disk; in that case
            // the class is looked up by its fully qualified name instead.
            if (virtualFile != null) {
                PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                if (psiFile instanceof PsiJavaFile) {
                    // Only the first top-level class in the file is merged.
                    PsiClass serviceCurrent = ((PsiJavaFile) psiFile).getClasses()[0];
                    // merge
                    if (serviceCurrent != null) {
                        serviceContent = JavaClassMerger.merge(serviceContent, serviceCurrent, project);
                        if (serviceContent != null) {
                            FileUtil.overwriteFile(servicePath, Lists.newArrayList(serviceContent), serviceName);
                        }
                    }
                }
            } else {
                // Searches every scope, libraries included, for package plus class name; when no
                // class is found nothing is written.
                PsiClass serviceCurrent = JavaPsiFacade.getInstance(project).findClass(servicePackage + "." + serviceName, GlobalSearchScope.allScope(project));
                if (serviceCurrent != null) {
                    // merge
                    serviceContent = JavaClassMerger.merge(serviceContent, serviceCurrent, project);
                    if (serviceContent != null) {
                        FileUtil.overwriteFile(servicePath, Lists.newArrayList(serviceContent), serviceName);
                    }
                }
            }
        } else {
            FileUtil.createFile(servicePath, Lists.newArrayList(serviceContent), serviceName);
        }
    }

    @Override
    public void setProperties(Properties properties) {
        // super.setProperties must run first because it fills this.properties, which every lookup
        // below reads.
        super.setProperties(properties);
        String serviceSrcFolderValue = this.properties.getProperty(serviceSrcFolderKey);
        // An empty or missing value leaves the field as it was, so values given through the
        // setters survive.
        if (StringUtility.stringHasValue(serviceSrcFolderValue)) {
            this.serviceSrcFolder = serviceSrcFolderValue;
        }


        String servicePackageValue = this.properties.getProperty(servicePackageKey);
        if (StringUtility.stringHasValue(servicePackageValue)) {
            this.servicePackage = servicePackageValue;
        }

        //use mybatisplus
        boolean useMybatisPlus = isTrue(this.properties.getProperty(useMybatisPlusKey));
        if (useMybatisPlus) {
            this.useMybatisPlus = true;
        }

        //use generateServiceInterface
        boolean generateServiceInterface = isTrue(this.properties.getProperty(generateServiceInterfaceKey));
        if (generateServiceInterface) {
            this.generateServiceInterface = true;
        }


        String serviceInterfacePackageValue = this.properties.getProperty(serviceInterfacePackageNameKey);
        if (StringUtility.stringHasValue(serviceInterfacePackageValue)) {
            this.serviceInterfacePackageName = serviceInterfacePackageValue;
        }

        String serviceInterfaceSrcFolderValue = this.properties.getProperty(serviceInterfaceSrcFolderKey);
        if (StringUtility.stringHasValue(serviceInterfaceSrcFolderValue)) {
            this.serviceInterfaceSrcFolder = serviceInterfaceSrcFolderValue;
        }

        String serviceNameValue = this.properties.getProperty(serviceNameKey);
        if (StringUtility.stringHasValue(serviceNameValue)) {
            this.serviceName = serviceNameValue;
        }

        String serviceInterfaceNameValue = this.properties.getProperty(serviceInterfaceNameKey);
        if (StringUtility.stringHasValue(serviceInterfaceNameValue)) {
            this.serviceInterfaceName = serviceInterfaceNameValue;
        }

    }


    public static final String trueValue = "TRUE";

    /**
     * Case-insensitive check, so true, TRUE and True all count; null or empty gives false.
     */
    public static boolean isTrue(String value) {
        return StringUtility.stringHasValue(value) && value.equalsIgnoreCase(trueValue);
    }

    public void setUseMybatisPlus(boolean useMybatisPlus) {
        this.useMybatisPlus = useMybatisPlus;
    }
}
