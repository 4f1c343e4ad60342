/*
 * Plugs into MyBatis Generator to emit a service class, and optionally a service interface, for
 * each generated mapper interface. setProperties reads the plugin properties into fields.
 * clientGenerated then collects imports from the mapper's methods, fills a template model and
 * renders it through ServiceTemplateManager, picking the template by the MyBatis-Plus or
 * MyBatis-Flex flag, and builds the target path. writeServiceFile writes new files directly. For a
 * file that already exists, it asks MapperMerger to add only the missing methods to the class
 * found through the IntelliJ PSI of the project held in ProjectHolder.currentProject.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.util.GeneratedFileWriter;
import com.lorveno.codegenerator.ai.NameUtils;
import com.lorveno.codegenerator.mybatisGenerator.config.ConfigKeys;
import com.lorveno.codegenerator.mybatisGenerator.merge.MapperMerger;
import com.lorveno.codegenerator.mybatisGenerator.plugins.helpers.BooleanFlagChecker;
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils;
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

    public static final String MAPPER_SUFFIX = "Mapper";
    public static final String SERVICE_SRC_FOLDER_KEY = "serviceSrcFolder";
    public static final String SERVICE_PACKAGE_NAME_KEY = "servicePackageName";
    public static final String USE_MYBATIS_PLUS_KEY = "useMybatisPlus";
    public static final String USE_MYBATIS_FLEX_KEY = "useMybatisFlex";
    public static final String GENERATE_SERVICE_INTERFACE_KEY = "generateServiceInterface";
    public static final String SERVICE_INTERFACE_PACKAGE_NAME_KEY = "serviceInterfacePackageName";
    public static final String SERVICE_INTERFACE_SRC_FOLDER_KEY = "serviceInterfaceSrcFolder";
    public static final String SERVICE_NAME_KEY = "serviceName";
    public static final String SERVICE_INTERFACE_NAME_KEY = "serviceInterfaceName";

    /**
     * Prefix for per-template override properties; a template type whose key is k is looked up
     * under serviceTemplatePath.k.
     */
    public static final String SERVICE_TEMPLATE_PATH_PREFIX = "serviceTemplatePath.";

    /**
     * Compared case-insensitively by isTrueValue, so true, True and TRUE all enable a flag.
     */
    public static final String TRUE_VALUE = "TRUE";

    private String servicePackageName;
    private String serviceSrcFolder;
    /**
     * When both framework flags are true, clientGenerated uses the MyBatis-Plus templates because
     * that branch is tested first.
     */
    private boolean useMybatisPlus = false;
    private boolean useMybatisFlex = false;
    private boolean generateServiceInterface = false;
    private String serviceInterfacePackageName;
    private String serviceInterfaceSrcFolder;
    /**
     * Used unchanged as the service class name and file name for every mapper handled by this
     * plugin instance; clientGenerated does not derive it from the table.
     */
    public String serviceName;
    public String serviceInterfaceName;
    /**
     * Custom template paths keyed by ServiceTemplateType key, filled only for keys given a
     * non-empty property and passed to every render call.
     */
    private Map<String, String> templatePaths = Maps.newHashMap();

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

    public String getServicePackageName() {
        return servicePackageName;
    }

    public void setServicePackageName(String servicePackageName) {
        this.servicePackageName = servicePackageName;
    }

    public String getServiceSrcFolder() {
        return serviceSrcFolder;
    }

    public void setServiceSrcFolder(String serviceSrcFolder) {
        this.serviceSrcFolder = serviceSrcFolder;
    }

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
     * Accepts every configuration; missing folders or names are not checked here.
     */
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    /**
     * Called for each generated mapper interface; it always returns true, so the client is still
     * generated and later plugins still see it.
     */
    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass,
                                   IntrospectedTable introspectedTable) {

        String upperShortName = interfaze.getType().getShortName();

        String shortName = interfaze.getType().getShortName();
        // Name of the mapper instance in the template, e.g. UserMapper becomes userMapper through
        // NameUtils.firstLower.
        String daoName = NameUtils.firstLower(shortName);

        String daoFullName = interfaze.getType().getFullyQualifiedName();
        String daoType = "";
        String serviceInterfaceName = "";

        // Both sets go into the map before they are filled. Later additions from the method loop
        // and the framework branches still reach the template, because the map holds the same set
        // objects.
        Set<String> imports = Sets.newHashSet();
        Set<String> serviceImports = Sets.newHashSet();
        imports.add(interfaze.getType().getFullyQualifiedName());
        // Both branches take the service name from configuration; the interface name stays empty
        // unless an interface is generated.
        if(!generateServiceInterface){
            daoType = this.serviceName;
        }else {
            daoType = this.serviceName;
            serviceInterfaceName = this.serviceInterfaceName;
        }


        // Package to directory, e.g. com.a.service becomes com/a/service.
        String packagePath = this.servicePackageName.replace(".","/");
        Map<String,Object> map = Maps.newHashMap();
        map.put("servicePackage", this.servicePackageName);
        map.put("serviceType", daoType);
        map.put("daoType", shortName);
        map.put("daoName", daoName);
        map.put("imports",imports);
        // Jakarta namespace配置
        String useJakataAnnotation = introspectedTable.getContext().getProperty(ConfigKeys.USE_JAKARTA);
        boolean jakataAnnotation = false;
        // Only the exact lower-case string true turns Jakarta annotations on; TRUE or True leave
        // the key absent from the model.
        if(StringUtils.isNotBlank(useJakataAnnotation) && useJakataAnnotation.equals("true")){
            jakataAnnotation = true;
        }
        if (jakataAnnotation){
            map.put("jakataAnnotation",true);
        }

        // useServiceInterface is always set, while the interface-only keys below are added only
        // when the flag is on.
        map.put("useServiceInterface",generateServiceInterface);
        map.put("serviceInterfaceImport",serviceImports);

        if(generateServiceInterface) {
            map.put("serviceInterfaceName",serviceInterfaceName);
            map.put("serviceFullName",serviceInterfacePackageName + "." + serviceInterfaceName);
        }

        // The header key is left out when createFileHeader yields a blank string, so templates can
        // test for its presence.
        String fileHeader = MybatisGeneratorUtils.createFileHeader(daoType, servicePackageName);
        if(StringUtils.isNotBlank(fileHeader)){
            map.put("fileHeader", fileHeader);
        }
        if(generateServiceInterface) {
            String serviceInterfaceFileHeader = MybatisGeneratorUtils.createFileHeader(serviceInterfaceName, serviceInterfacePackageName);
            if(StringUtils.isNotBlank(serviceInterfaceFileHeader)){
                map.put("serviceInterfaceFileHeader", serviceInterfaceFileHeader);
            }
        }

        String daoExtend = "";
        String serviceInterfaceResult = "";
        // Gathers the types every mapper method uses, so the service, which receives the same
        // method list, gets matching imports. java.util.List is added by hand when a type's fully
        // qualified name begins with List<.
        List<Method> methods = interfaze.getMethods();
        for (Method method : methods) {
            List<Parameter> parameters = method.getParameters();
            for (Parameter parameter : parameters) {
                FullyQualifiedJavaType parameterType = parameter.getType();
                imports.addAll(parameterType.getImportList());
                if(parameterType.getFullyQualifiedName().startsWith("List<")){
                    imports.add("java.util.List");
                }

                serviceImports.addAll(parameterType.getImportList());
                if(parameterType.getFullyQualifiedName().startsWith("List<")){
                    serviceImports.add("java.util.List");
                }
            }

            // Methods without a return type give null here, hence the check.
            FullyQualifiedJavaType returnType = method.getReturnType();
            if(returnType != null){
                imports.addAll(returnType.getImportList());
                serviceImports.addAll(returnType.getImportList());
                if(returnType.getFullyQualifiedName().startsWith("List<")){
                    imports.add("java.util.List");
                    serviceImports.add("java.util.List");
                }
            }
        }
        if (interfaze.getSuperClass() != null) {
        }
        map.put("methods",methods);
        String result;
        // Both framework branches add the entity record type to the imports and expose its short
        // name as entityName before rendering.
        if(useMybatisPlus){
            FullyQualifiedJavaType fullyQualifiedJavaType = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
            imports.add(fullyQualifiedJavaType.getFullyQualifiedName());
            serviceImports.add(fullyQualifiedJavaType.getFullyQualifiedName());
            map.put("entityName", fullyQualifiedJavaType.getShortName());
            // mybatisplus3 is put as an explicit true or false so the template always finds the
            // key.
            boolean mybatisplus3 = BooleanFlagChecker.isPropertyTrue("useMybatisPlus3",introspectedTable.getContext().getProperties());
            if(mybatisplus3){
                map.put("mybatisplus3", true);
            } else {
                map.put("mybatisplus3", false);
            }
            result = ServiceTemplateManager.renderTemplate(ProjectHolder.currentProject.get(),
                    ServiceTemplateType.MYBATIS_PLUS_SERVICE,
                    map,
                    this.templatePaths);
            // serviceInterfacePackageName is added only after the service is rendered, so only the
            // interface template sees it.
            if(generateServiceInterface){
                map.put("serviceInterfacePackageName", serviceInterfacePackageName);
                serviceInterfaceResult = ServiceTemplateManager.renderTemplate(ProjectHolder.currentProject.get(),
                        ServiceTemplateType.MYBATIS_PLUS_SERVICE_INTERFACE,
                        map,
                        this.templatePaths);
            }

        }else if(useMybatisFlex){
            FullyQualifiedJavaType fullyQualifiedJavaType = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
            imports.add(fullyQualifiedJavaType.getFullyQualifiedName());
            serviceImports.add(fullyQualifiedJavaType.getFullyQualifiedName());
            map.put("entityName", fullyQualifiedJavaType.getShortName());
            result = ServiceTemplateManager.renderTemplate(ProjectHolder.currentProject.get(),
                    ServiceTemplateType.MYBATIS_FLEX_SERVICE,
                    map,
                    this.templatePaths);
            if(generateServiceInterface){
                map.put("serviceInterfacePackageName", serviceInterfacePackageName);
                serviceInterfaceResult = ServiceTemplateManager.renderTemplate(ProjectHolder.currentProject.get(),
                        ServiceTemplateType.MYBATIS_FLEX_SERVICE_INTERFACE,
                        map,
                        this.templatePaths);
            }
        }else {
            result = ServiceTemplateManager.renderTemplate(ProjectHolder.currentProject.get(),
                    ServiceTemplateType.SERVICE,
                    map,
                    this.templatePaths);
            if(generateServiceInterface){
                map.put("serviceInterfacePackageName", serviceInterfacePackageName);
                serviceInterfaceResult = ServiceTemplateManager.renderTemplate(ProjectHolder.currentProject.get(),
                        ServiceTemplateType.SERVICE_INTERFACE,
                        map,
                        this.templatePaths);
            }
        }
        if(ApplicationManager.getApplication().isUnitTestMode()){
        }
        // Example: folder C:\proj\src, package com.a.service and service name UserService give
        // C:/proj/src/com/a/service/UserService.java, with backslashes turned into slashes.
        String filePath = (serviceSrcFolder + "/" + packagePath  + "/" + daoType).replace("\\","/") + ".java";
        writeServiceFile(daoType, result, filePath, this.servicePackageName);

        // The interface goes to its own folder and package, with the same write-or-merge handling
        // as the service class.
        if(generateServiceInterface){
            packagePath = serviceInterfacePackageName.replace(".","/");
            filePath = (serviceInterfaceSrcFolder + "/" + packagePath  + "/" + serviceInterfaceName).replace("\\","/") + ".java";
            writeServiceFile(serviceInterfaceName, serviceInterfaceResult, filePath, this.serviceInterfacePackageName);
        }

        return true;
    }

    /**
     * Writes the rendered source when the target file is absent. Otherwise it merges into the
     * existing class and writes only when MapperMerger returns code, so a null merge result leaves
     * the file untouched.
     */
    private void writeServiceFile(String daoType, String result, String filePath, String servicePackage) {
        File file = new File(filePath);
        if (file.exists()) {
            Project currentProject = ProjectHolder.currentProject.get();
            // The VFS may not yet know a file that exists on disk; a null here switches to the
            // class lookup by fully qualified name below.
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
            if(virtualFile != null){
                PsiFile psiFile = PsiManager.getInstance(currentProject).findFile(virtualFile);
                if(psiFile instanceof PsiJavaFile){
                    // Only the first top-level class of the existing file is merged with the
                    // rendered source; a file not parsed as Java is left as is.
                    PsiClass psiClass = ((PsiJavaFile) psiFile).getClasses()[0];
                    if(psiClass != null){
                        String mergeCode = MapperMerger.mergeMissingMethods(result, psiClass, currentProject);
                        if(mergeCode != null){
                            GeneratedFileWriter.write(filePath, Lists.newArrayList(mergeCode), daoType);
                        }
                    }
                }

            }else {
                // Looks the class up as servicePackage plus the class name across the whole
                // project scope, libraries included; if none is found, nothing is written.
                JavaPsiFacade psiFacade = JavaPsiFacade.getInstance(currentProject);
                PsiClass psiClass = psiFacade.findClass(servicePackage + "." + daoType, GlobalSearchScope
                        .allScope(currentProject));
                if (psiClass != null) {
                    String mergeCode = MapperMerger.mergeMissingMethods(result, psiClass, currentProject);
                    if(mergeCode != null){
                        GeneratedFileWriter.write(filePath, Lists.newArrayList(mergeCode), daoType);
                    }
                }
            }
        } else {
            // New file: the full rendered template is written as one content entry.
            GeneratedFileWriter.write(filePath, Lists.newArrayList(result), daoType);
        }
    }

    @Override
    public void setProperties(Properties properties) {
        // super.setProperties fills this.properties, which every lookup below reads, so it must
        // run first.
        super.setProperties(properties);
        String serviceSrcFolder = this.properties.getProperty(SERVICE_SRC_FOLDER_KEY);
        // String settings replace the current value only when the property is non-empty, so values
        // set through setters survive an empty property.
        if (StringUtility.stringHasValue(serviceSrcFolder)) {
            this.serviceSrcFolder = serviceSrcFolder;
        }

        String servicePackageName = this.properties.getProperty(SERVICE_PACKAGE_NAME_KEY);
        if (StringUtility.stringHasValue(servicePackageName)) {
            this.servicePackageName = servicePackageName;
        }

        // Flags can only be switched on here; a false or missing property leaves an earlier true
        // in place.
        if (isTrueValue(this.properties.getProperty(USE_MYBATIS_PLUS_KEY))) {
            this.useMybatisPlus = true;
        }

        if (isTrueValue(this.properties.getProperty(USE_MYBATIS_FLEX_KEY))) {
            this.useMybatisFlex = true;
        }

        if (isTrueValue(this.properties.getProperty(GENERATE_SERVICE_INTERFACE_KEY))) {
            this.generateServiceInterface = true;
        }

        String serviceInterfacePackageName = this.properties.getProperty(SERVICE_INTERFACE_PACKAGE_NAME_KEY);
        if (StringUtility.stringHasValue(serviceInterfacePackageName)) {
            this.serviceInterfacePackageName = serviceInterfacePackageName;
        }

        String serviceInterfaceSrcFolder = this.properties.getProperty(SERVICE_INTERFACE_SRC_FOLDER_KEY);
        if (StringUtility.stringHasValue(serviceInterfaceSrcFolder)) {
            this.serviceInterfaceSrcFolder = serviceInterfaceSrcFolder;
        }
        String serviceName = this.properties.getProperty(SERVICE_NAME_KEY);
        if (StringUtility.stringHasValue(serviceName)) {
            this.serviceName = serviceName;
        }

        String serviceInterfaceName = this.properties.getProperty(SERVICE_INTERFACE_NAME_KEY);
        if (StringUtility.stringHasValue(serviceInterfaceName)) {
            this.serviceInterfaceName = serviceInterfaceName;
        }

        // copyValues supplies every template type, and each may get its own template path
        // override.
        for (ServiceTemplateType templateType : ServiceTemplateType.copyValues()) {
            String templatePath = this.properties.getProperty(getTemplatePathProperty(templateType.getKey()));
            if (StringUtility.stringHasValue(templatePath)) {
                this.templatePaths.put(templateType.getKey(), templatePath);
            }
        }

    }

    public static String getTemplatePathProperty(String key) {
        return SERVICE_TEMPLATE_PATH_PREFIX + key;
    }

    /**
     * Null, empty or anything other than true ignoring case gives false.
     */
    public static boolean isTrueValue(String value) {
        return StringUtility.stringHasValue(value) && value.equalsIgnoreCase(TRUE_VALUE);
    }


    /**
     * Lets callers force the MyBatis-Plus templates; with useMybatisPlus true, clientGenerated
     * ignores the MyBatis-Flex flag.
     */
    public void setUseMybatisPlus(boolean useMybatisPlus) {
        this.useMybatisPlus = useMybatisPlus;
    }

}
