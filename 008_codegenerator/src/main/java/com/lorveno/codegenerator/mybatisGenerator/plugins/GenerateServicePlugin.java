/*
 * Generates a service class, and optionally a service interface, from templates after MyBatis
 * Generator produces each mapper interface, then writes them into configured source folders.
 * setProperties must run first. It fills the package, folder and name fields, the
 * MyBatis-Plus/Flex/interface flags and the per-template path overrides. clientGenerated builds a
 * template model from the mapper's type and method signatures, picks a template pair by flavor,
 * renders it and passes each result to saveServiceClass. That method creates a missing file, or
 * merges the new code into the existing class through the IDE's PSI and overwrites the file.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.common.GeneratedFileWriter;
import com.lorveno.codegenerator.common.NameUtils;
import com.lorveno.codegenerator.mybatisGenerator.support.JavaClassMerger;
import com.lorveno.codegenerator.mybatisGenerator.support.ConfigKeys;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.PluginUtils;
import com.lorveno.codegenerator.mybatisGenerator.GeneratorUtils;
import com.lorveno.codegenerator.mybatisGenerator.PluginContext;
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

public class GenerateServicePlugin extends PluginAdapter {

    public static final String mapperSuffix = "Mapper";
    /**
     * Plugin property keys read in setProperties; a non-empty value for any of these overrides the
     * matching field.
     */
    public static final String serviceSrcFolderProperty = "serviceSrcFolder";
    public static final String servicePackageNameProperty = "servicePackageName";
    public static final String useMybatisPlusProperty = "useMybatisPlus";
    public static final String useMybatisFlexProperty = "useMybatisFlex";
    public static final String generateServiceInterfaceProperty = "generateServiceInterface";
    public static final String serviceInterfacePackageNameProperty = "serviceInterfacePackageName";
    public static final String serviceInterfaceSrcFolderProperty = "serviceInterfaceSrcFolder";
    public static final String serviceNameProperty = "serviceName";
    public static final String serviceInterfaceNameProperty = "serviceInterfaceName";
    /**
     * Joined with a ServiceTemplateType key to form a property name; for a type key "x" the
     * property read is "serviceTemplatePath.x".
     */
    public static final String serviceTemplatePathPrefix = "serviceTemplatePath.";
    /**
     * Compared ignoring case in isTrueValue, so "true", "True" and "TRUE" all switch a flag on.
     */
    public static final String trueValue = "TRUE";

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

    /**
     * If both flavor flags are true, the MyBatis-Plus branch wins because clientGenerated tests it
     * first.
     */
    private boolean useMybatisPlus = false;
    private boolean useMybatisFlex = false;
    /**
     * When true, clientGenerated also renders and writes an interface. serviceInterfacePackageName
     * must then be non-null, because replace is called on it when building the path.
     */
    private boolean  generateServiceInterface = false;
    /**
     * Must be set before clientGenerated runs, since its dots are replaced to build the output
     * directory.
     */
    private String servicePackage;
    private String serviceInterfacePackageName;
    private String serviceInterfaceSrcFolder;
    private String serviceSrcFolder;
    /**
     * The same class name and file name are used every time clientGenerated runs; the public field
     * and the setter both feed it.
     */
    public String serviceName;

    public String serviceInterfaceName;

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
     * Template type key to override path; filled in setProperties and passed unchanged to every
     * render call.
     */
    private Map<String, String> serviceTemplatePaths = Maps.newHashMap();

    /**
     * Always accepts, so the plugin is never disabled because of missing properties.
     */
    @Override
    public boolean validate(List<String> list) {
        return true;
    }

    /**
     * Runs once per generated mapper interface; returning true tells MyBatis Generator to keep the
     * generated client.
     */
    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // 1. get package name and others.
        // 2. generate the service from the templates.
        String daoIntf = interfaze.getType().getShortName();
        String daoClassName = NameUtils.toVariableName(interfaze.getType().getShortName());
        String daoFullName = interfaze.getType().getFullyQualifiedName();
        String serviceName = "";
        String serviceInterfaceName = "";
        // imports feed the service class and start with the mapper's own type;
        // serviceInterfaceImports feed the interface and do not include the mapper type.
        Set<String> imports = Sets.newHashSet();
        Set<String> serviceInterfaceImports = Sets.newHashSet();
        imports.add(interfaze.getType().getFullyQualifiedName());
        // Both branches take the configured service name; the interface name is only copied when
        // interface generation is on and otherwise stays empty.
        if (!this.generateServiceInterface){
            serviceName = this.serviceName;
        }else{
            serviceName = this.serviceName;
            serviceInterfaceName = this.serviceInterfaceName;
        }
        // Turns the package into a directory, e.g. "com.acme.service" becomes "com/acme/service",
        // used in the output path below.
        String servicePackageFolder = servicePackage.replace(".","/");
        // Template model. The two import sets are stored by reference before they are filled, so
        // imports added later in this method still reach the rendered templates.
        Map info = Maps.newHashMap();
        info.put("servicePackage", servicePackage);
        info.put("serviceType", serviceName);
        info.put("daoType", interfaze.getType().getShortName());
        info.put("daoName", daoClassName);
        info.put("imports", imports);
        // Only the exact, case-sensitive value "true" turns this on; otherwise the
        // jakataAnnotation key is left out of the model rather than set to false.
        String setting = introspectedTable.getContext().getProperty(ConfigKeys.USE_JAKARTA);
        boolean useJakarta = false;
        if (org.apache.commons.lang.StringUtils.isNotBlank(setting)) {
            boolean useJpa = setting.equals("true");
            useJakarta = useJpa;
        }
        
        if(useJakarta) {
            info.put("jakataAnnotation",true);
        }
        info.put("useServiceInterface", this.generateServiceInterface);
        info.put("serviceInterfaceImport",serviceInterfaceImports);
        // TODO, need to add interface information here.
        if(this.generateServiceInterface){
            info.put("serviceInterfaceName", serviceInterfaceName);
            info.put("serviceFullName",this.serviceInterfacePackageName+"."+serviceInterfaceName);
        }
        // The header key is added only when non-blank, so templates see it absent rather than
        // empty.
        String header = GeneratorUtils.buildFileHeader(serviceName, servicePackage);
        if(org.apache.commons.lang.StringUtils.isNotBlank(header)){
            info.put("fileHeader", header);
        }
        if(this.generateServiceInterface){
            String intfHeader = GeneratorUtils.buildFileHeader(serviceInterfaceName, serviceInterfacePackageName);
            if(org.apache.commons.lang.StringUtils.isNotBlank(intfHeader)){
                info.put("serviceInterfaceFileHeader", intfHeader);
            }
        }
        String dataDevCode = "";
        String dataDevIntfCode = "";

        // Each parameter and return type of the mapper's methods adds its imports to both sets; a
        // type whose fully qualified name starts with "List<" also gets java.util.List added
        // explicitly.
        List<Method> methods = interfaze.getMethods();
        for (Method method : methods) {
            List<Parameter> parameters = method.getParameters();
            for (Parameter parameter : parameters) {
                FullyQualifiedJavaType type = parameter.getType();
                imports.addAll(type.getImportList());
                String typeStr = type.getFullyQualifiedName();
                if(typeStr.startsWith("List<")){
                    imports.add("java.util.List");
                }
                serviceInterfaceImports.addAll(type.getImportList());
                if(typeStr.startsWith("List<")){
                    serviceInterfaceImports.add("java.util.List");
                }
            }
            FullyQualifiedJavaType returnType = method.getReturnType();
            // A null return type is skipped, so only declared return types contribute imports.
            if(returnType != null){
                imports.addAll(returnType.getImportList());
                serviceInterfaceImports.addAll(returnType.getImportList());
                if(returnType.getFullyQualifiedName().startsWith("List<")){
                    imports.add("java.util.List");
                    serviceInterfaceImports.add("java.util.List");
                }
            }
        }
        if(interfaze.getSuperClass() != null){

        }

        // The mapper's Method objects go to the template as they are, so templates can render the
        // service delegates from them.
        info.put("methods", methods);
        // MyBatis-Plus flavor: the record type is imported into both sets and exposed as
        // entityName. mybatisplus3 reflects the context property "useMybatisPlus3".
        if(useMybatisPlus){
            FullyQualifiedJavaType fullyQualifiedJavaType = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
            imports.add(fullyQualifiedJavaType.getFullyQualifiedName());
            serviceInterfaceImports.add(fullyQualifiedJavaType.getFullyQualifiedName());
            info.put("entityName", fullyQualifiedJavaType.getShortName());

            if (PluginUtils.isPropertyTrue("useMybatisPlus3", introspectedTable.getContext().getProperties())) {
                info.put("mybatisplus3", true);
            }else{
                info.put("mybatisplus3", false);
            }

            dataDevCode = ServiceTemplateManager.render(PluginContext.PROJECT.get(), ServiceTemplateType.MYBATIS_PLUS_SERVICE, info, serviceTemplatePaths);
            if(this.generateServiceInterface){
                // serviceInterfacePackageName is put into the model only after the class has been
                // rendered, so only the interface template sees it; the same order holds in each
                // branch.
                info.put("serviceInterfacePackageName", this.serviceInterfacePackageName);
                dataDevIntfCode = ServiceTemplateManager.render(PluginContext.PROJECT.get(), ServiceTemplateType.MYBATIS_PLUS_SERVICE_INTERFACE, info, serviceTemplatePaths);
            }
        } else if (useMybatisFlex) {
            FullyQualifiedJavaType fullyQualifiedJavaType = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
            imports.add(fullyQualifiedJavaType.getFullyQualifiedName());
            serviceInterfaceImports.add(fullyQualifiedJavaType.getFullyQualifiedName());
            info.put("entityName", fullyQualifiedJavaType.getShortName());
            dataDevCode = ServiceTemplateManager.render(PluginContext.PROJECT.get(), ServiceTemplateType.MYBATIS_FLEX_SERVICE, info, serviceTemplatePaths);
            if(this.generateServiceInterface){
                info.put("serviceInterfacePackageName", this.serviceInterfacePackageName);
                dataDevIntfCode = ServiceTemplateManager.render(PluginContext.PROJECT.get(), ServiceTemplateType.MYBATIS_FLEX_SERVICE_INTERFACE, info, serviceTemplatePaths);
            }
        } else {
            // Plain flavor with no entity type in the model.
            dataDevCode = ServiceTemplateManager.render(PluginContext.PROJECT.get(), ServiceTemplateType.SERVICE, info, serviceTemplatePaths);
            if(this.generateServiceInterface){
                info.put("serviceInterfacePackageName", this.serviceInterfacePackageName);
                dataDevIntfCode = ServiceTemplateManager.render(PluginContext.PROJECT.get(), ServiceTemplateType.SERVICE_INTERFACE, info, serviceTemplatePaths);
            }
        }
        if (ApplicationManager.getApplication().isUnitTestMode()) {
        }
        // Path is folder/package/name plus ".java"; e.g. "src/main/java", "com/acme/service" and
        // "UserService" give "src/main/java/com/acme/service/UserService.java". Backslashes are
        // normalised before the extension is added.
        String fileName = (this.serviceSrcFolder+  "/"  + servicePackageFolder + "/" + serviceName);
        fileName = fileName.replace("\\", "/");
        fileName = fileName + ".java";
        // The class is written before the interface; both use the same create-or-merge logic.
        saveServiceClass(serviceName, dataDevCode, fileName,servicePackage);
        if(this.generateServiceInterface){
            // The interface path is built the same way from its own folder, package and name.
            String intfPackageFolder = this.serviceInterfacePackageName.replace(".","/");
            String interfaceFileName = (this.serviceInterfaceSrcFolder+  "/"  + intfPackageFolder + "/" + serviceInterfaceName);
            interfaceFileName = interfaceFileName.replace("\\", "/");
            interfaceFileName = interfaceFileName + ".java";
            saveServiceClass(serviceInterfaceName, dataDevIntfCode, interfaceFileName,serviceInterfacePackageName);
        }
        return true;
    }

    // save the service class to the file.
    private void saveServiceClass(String serviceName, String dataDevCode, String fileName,String pkgName) {
        // A new file is created directly. An existing file is merged instead: through its virtual
        // file when the IDE knows it, otherwise by looking up pkgName.serviceName as a class. If
        // neither lookup yields a class, nothing is written.
        if (new File(fileName).exists()) {
            // use the merge function.
            // get curret JavaClass.
            // get new generated JavaClass
            // merge them.
            Project project = PluginContext.PROJECT.get();
            // findFileByIoFile returns null when the IDE's virtual file system does not yet know
            // the file, which leads to the class-name lookup below.
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(new File(fileName));
            if(virtualFile != null){
                PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                // A file that is not parsed as Java is left untouched.
                if (!(psiFile instanceof PsiJavaFile)) {
                    return;
                }
                PsiJavaFile javaFile = (PsiJavaFile) psiFile;
                PsiClass[] classes = javaFile.getClasses();
                // Only the first top-level class is merged; with no class the file stays as it is.
                PsiClass javaClass = classes.length > 0 ? classes[0] : null;
                if (javaClass == null) {
                    return;
                }
                String newCode = JavaClassMerger.mergeClass(dataDevCode, javaClass,project);
                // A null merge result leaves the existing file unchanged.
                if (newCode != null) {
                    GeneratedFileWriter.overwriteFile(fileName, Lists
                            .newArrayList(newCode), serviceName);
                }
            }else{
                // Searches all scope, which includes libraries, for the class named by package and
                // service name.
                PsiClass javaClass = JavaPsiFacade.getInstance(project).findClass(pkgName+"." + serviceName, GlobalSearchScope.allScope(project));
                if (javaClass != null) {
                    String newCode = JavaClassMerger.mergeClass(dataDevCode, javaClass,project);
                    if (newCode != null) {
                        GeneratedFileWriter.overwriteFile(fileName, Lists
                                .newArrayList(newCode), serviceName);
                    }
                }
            }
        } else {
            // The rendered code is written as a single entry in the content list.
            GeneratedFileWriter.createFile(fileName, Lists.newArrayList(dataDevCode), serviceName);
        }
    }


    @Override
    public void setProperties(Properties properties) {
        // The superclass stores the properties into this.properties, which every read below uses,
        // so this call must come first.
        super.setProperties(properties);
        // service folder.
        String entityFolder = this.properties.getProperty(serviceSrcFolderProperty);
        // Each string setting overrides its field only when non-null and non-empty; otherwise a
        // value set earlier through a setter is kept.
        if (StringUtility.stringHasValue(entityFolder)) {
            this.serviceSrcFolder = entityFolder;
        }

        // service package
        String entityPkg = this.properties.getProperty(servicePackageNameProperty);
        if (StringUtility.stringHasValue(entityPkg)) {
            this.servicePackage = entityPkg;
        }

        // use Mybatis Plus
        String useMybatisPlusProp = this.properties.getProperty(useMybatisPlusProperty);
        // Flags are only ever switched on here; a "false" value leaves any earlier true value in
        // place.
        if (isTrueValue(useMybatisPlusProp)) {
            this.useMybatisPlus = true;
        }

        // use Mybatis FLex
        String useMybatisFlexProp = this.properties.getProperty(useMybatisFlexProperty);
        if (isTrueValue(useMybatisFlexProp)) {
            this.useMybatisFlex = true;
        }

        String generateServiceInterfaceProp = this.properties.getProperty(generateServiceInterfaceProperty);
        if (isTrueValue(generateServiceInterfaceProp)) {
            this.generateServiceInterface = true;
        }

        String serviceInterfacePackageName = this.properties.getProperty(serviceInterfacePackageNameProperty);
        if (StringUtility.stringHasValue(serviceInterfacePackageName)) {
            this.serviceInterfacePackageName = serviceInterfacePackageName;
        }
        String serviceInterfaceSrcFolder = this.properties.getProperty(serviceInterfaceSrcFolderProperty);
        if (StringUtility.stringHasValue(serviceInterfaceSrcFolder)) {
            this.serviceInterfaceSrcFolder = serviceInterfaceSrcFolder;
        }

        String serviceName = this.properties.getProperty(serviceNameProperty);
        if (StringUtility.stringHasValue(serviceName)) {
            this.serviceName = serviceName;
        }

        String serviceInterfaceName = this.properties.getProperty(serviceInterfaceNameProperty);
        if (StringUtility.stringHasValue(serviceInterfaceName)) {
            this.serviceInterfaceName = serviceInterfaceName;
        }


        // Looks up an optional override path for every template type; types with no value keep
        // their default template.
        for (ServiceTemplateType templateType : ServiceTemplateType.all()) {
            String templatePathKey = this.serviceTemplatePathKey(templateType.getKey());
            String templatePath = this.properties.getProperty(templatePathKey);
            if (StringUtility.stringHasValue(templatePath)) {
                this.serviceTemplatePaths.put(templateType.getKey(), templatePath);
            }
        }
    }

    /**
     * e.g. "abc" gives "serviceTemplatePath.abc".
     */
    public static String serviceTemplatePathKey(String templatePathName) {
        return serviceTemplatePathPrefix + templatePathName;
    }

    /**
     * null or empty gives false, "True" gives true, and "yes" gives false.
     */
    public static boolean isTrueValue(String propVal) {
        return StringUtility.stringHasValue(propVal) && propVal.equalsIgnoreCase(trueValue);
    }

    public void setUseMybatisPlus(boolean useMybatisPlus) {
        this.useMybatisPlus = useMybatisPlus;
    }
}
