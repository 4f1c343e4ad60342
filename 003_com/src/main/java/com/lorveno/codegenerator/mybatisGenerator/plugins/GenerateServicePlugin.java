/*
 * Generates a service class, and optionally a service interface, for each mapper interface that
 * MyBatis Generator produces, then writes or merges the result into the IDE project. setProperties
 * copies the plugin configuration into fields. The generator then calls clientGenerated for each
 * mapper, which fills a template model from the mapper's name, its methods' parameter and return
 * types and those settings, renders it through TemplateRenderer and hands the text to
 * mergeServiceFile. mergeServiceFile writes a new file when none exists; otherwise it finds the
 * existing class through the IntelliJ PSI and rewrites it only when ModelMerger reports a change.
 * Every property key, model key and template name comes from decodeString, whose tables the static
 * initializer builds before any constant or method can use them.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.completion3.FileMerger;
import com.lorveno.codegenerator.completion3.NameUtils;
import com.lorveno.codegenerator.freemarker.TemplateRenderer;
import com.lorveno.codegenerator.mybatisGenerator.ColumnFactory;
import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder;
import com.lorveno.codegenerator.mybatisGenerator.merge.ContextProperties;
import com.lorveno.codegenerator.mybatisGenerator.merge.ModelMerger;
import com.lorveno.codegenerator.mybatisGenerator.plugins.helpers.BooleanFlagChecker;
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

import kotlin.TypeCastException;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.StringUtility;

/**
 * A MyBatis Generator plugin. PluginAdapter supplies default hooks, so only validate,
 * clientGenerated and setProperties are overridden here. The settings held in the instance fields
 * apply to every mapper this instance is called for, and most branches also depend on a flag read
 * from MyCommentGenerator.
 */
public class GenerateServicePlugin extends PluginAdapter {
    /**
     * Package of the generated service. It is passed to the template, used to find an existing
     * service file, and joined with the service name for the qualified-name lookup in
     * mergeServiceFile. It must be set before clientGenerated runs, because calling replace on it
     * there throws NullPointerException when it is null.
     */
    private String servicePackageName;

    /**
     * Root source folder that starts the service's output path.
     */
    private String serviceSrcFolder;

    /**
     * Chooses between the two pairs of templates in clientGenerated. When on, it also adds the
     * entity type to the imports and to the model. setProperties only ever sets it to true.
     */
    private boolean useMybatisPlus = false;

    /**
     * When on, a second file (the interface) is rendered and merged. With the MyCommentGenerator
     * flag off, it also becomes the return value of clientGenerated.
     */
    private boolean generateServiceInterface = false;

    /**
     * Package of the interface. It goes into the model under the same key that setProperties reads
     * it from.
     */
    private String serviceInterfacePackageName;

    /**
     * Root source folder that starts the interface's output path.
     */
    private String serviceInterfaceSrcFolder;

    /**
     * Blank finals, assigned exactly once in the static initializer from decodeString after the
     * string tables exist.
     */
    public static final String MAPPER;
    public static final String SERVICE_NAME;
    public static final String SERVICE_INTERFACE_NAME;


    /**
     * Class name of the generated service. The same value is used for every mapper, because
     * clientGenerated does not derive it from the table.
     */
    public String service_name;
    /**
     * Class name of the interface. setProperties reads it with the same decodeString arguments
     * that clientGenerated uses for its model key.
     */
    public String service_interface_name;

    public boolean getGenerateServiceInterface() {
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
        return service_name;
    }

    public void setServiceName(String service_name) {
        this.service_name = service_name;
    }

    public String getServiceInterfaceName() {
        return service_interface_name;
    }

    public void setServiceInterfaceName(String service_interface_name) {
        this.service_interface_name = service_interface_name;
    }

    /**
     * Performs no checks, so the generator keeps this plugin even when folders or names are
     * missing; such gaps only show up later, in clientGenerated.
     */
    @Override
    public boolean validate(List<String> list) {
        return true;
    }

    /**
     * Called by the generator for each mapper interface; builds the template model, renders the
     * output and writes the service and, when configured, the interface. Returning false tells
     * MyBatis Generator to discard this mapper interface and to skip later plugins' client hooks
     * for it.
     */
    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // The mapper's simple name goes into the model as is. The same name, converted by
        // NameUtils.upperToLowerCamel, gives the second name the templates receive.
        String mapperName = interfaze.getType().getShortName();
        String entityModelName = NameUtils.upperToLowerCamel(interfaze.getType().getShortName());
        String modelPackage = interfaze.getType().getFullyQualifiedName();
        // Read once, so every branch below sees the same value.
        boolean active = MyCommentGenerator.isActive();
        String serviceName = "";
        String serviceInterfaceName = "";

        // Separate import sets for the service and the interface, since each template gets its
        // own. Hash sets drop the duplicates that several methods sharing a type would otherwise
        // add.
        Set<String> imports = Sets.newHashSet();
        Set<String> interfaceImports = Sets.newHashSet();
        // Only the service set gets the mapper's own type; nothing below adds it to the interface
        // set.
        imports.add(interfaze.getType().getFullyQualifiedName());
        // With the flag on, the service name comes from configuration, and the interface name is
        // taken only when an interface is wanted (it stays empty otherwise). With the flag off,
        // serviceName stays empty and only the interface name is taken.
        if (active) {
            serviceName = service_name;
            if (generateServiceInterface) {
                serviceInterfaceName = service_interface_name;
            }
        } else {
            serviceInterfaceName = service_interface_name;
        }

        String servicePckPath = servicePackageName.replace("", "");

        // The map holds the import sets and the method list by reference. Types added to the sets
        // after this put, in the method loop or the entity step, therefore still reach the
        // templates, because rendering happens after all of them.
        Map<String, Object> root = Maps.newHashMap();
        root.put(decodeString(15076, -28796), servicePackageName);
        root.put(decodeString(15069, -14498), serviceName);
        root.put(decodeString(15080, -10780), mapperName);
        root.put(decodeString(15092, 3921), entityModelName);
        root.put(decodeString(15088, -21220), imports);

        // This context property decides different things per flag state. With the flag on, it
        // decides whether the reactor entry is set, and putInterfaceName is then replaced by
        // generateServiceInterface. With the flag off, a non-blank value alone puts the interface
        // names into the model.
        String property = introspectedTable.getContext().getProperty(ContextProperties.MYBATIS_TYPE);
        boolean isReactorMybatis = false;
        boolean putInterfaceName = StringUtils.isNotBlank(property);
        if (active) {
            // The blank check runs first, so equals is never called on a null property.
            if (putInterfaceName && property.equals(decodeString(15097, -28073))) {
                isReactorMybatis = true;
            }
            if (isReactorMybatis) {
                // The key is added only when true; otherwise it is absent from the model rather
                // than false.
                root.put(decodeString(15077, 17390), true);
            }
            root.put(decodeString(15086, 30008), generateServiceInterface);
            root.put(decodeString(15060, -2106), interfaceImports);
            putInterfaceName = generateServiceInterface;
        }
        // The interface's simple name and its package-joined name are always added together.
        if (putInterfaceName) {
            root.put(decodeString(15068, -2549), serviceInterfaceName);
            root.put(decodeString(15062, -26301), serviceInterfacePackageName + "" + serviceInterfaceName);
        }

        // Asks ColumnFactory for an existing file of this service. With the flag on, a non-blank
        // path is recorded in the model, and whether the interface is looked up next then depends
        // only on generateServiceInterface.
        String filePath = ColumnFactory.findFilePath(serviceName, servicePackageName);
        boolean lookUpInterface = StringUtils.isNotBlank(filePath);
        if (active) {
            if (lookUpInterface) {
                root.put(decodeString(15102, -8384), filePath);
            }
            lookUpInterface = generateServiceInterface;
        }
        // Both hold the text that is later merged. With the flag on, rendering overwrites the
        // service text before use, and overwrites the interface text under the same
        // generateServiceInterface condition that decides whether the interface is written.
        String serviceOutPut = "";
        String interfaceFilePathCopy = "";
        if (lookUpInterface) {
            // filePath is reused for the interface lookup, which uses the interface's own name and
            // package.
            filePath = ColumnFactory.findFilePath(serviceInterfaceName, serviceInterfacePackageName);
            if (active) {
                // Only a non-blank path becomes a model entry; a missing interface file simply
                // leaves the key out.
                if (StringUtils.isNotBlank(filePath)) {
                    root.put(decodeString(15087, 818), filePath);
                }
            } else {
                serviceOutPut = filePath;
                interfaceFilePathCopy = filePath;
            }
        }
        // Stays true if the loop never runs, so an empty method list is put into the model in both
        // flag states. A non-empty list with the flag off stops at the first method and keeps the
        // methods out of the model.
        boolean methodsCollected = true;
        List<Method> methods = interfaze.getMethods();
        for (Method method : methods) {
            if (!active) {
                methodsCollected = false;
                break;
            }
            // Each parameter type contributes its import list to both sets. A type whose fully
            // qualified name starts with the decoded prefix also pulls in one extra fixed import.
            for (Parameter parameter : method.getParameters()) {
                FullyQualifiedJavaType type = parameter.getType();
                imports.addAll(type.getImportList());
                if (type.getFullyQualifiedName().startsWith(decodeString(15103, 23479))) {
                    imports.add(decodeString(15058, 32661));
                }
                interfaceImports.addAll(type.getImportList());
                if (type.getFullyQualifiedName().startsWith(decodeString(15103, 23479))) {
                    interfaceImports.add(decodeString(15058, 32661));
                }
            }
            // A Method may carry no return type, so the null check keeps such methods from
            // throwing here.
            FullyQualifiedJavaType returnType = method.getReturnType();
            if (returnType != null) {
                imports.addAll(returnType.getImportList());
                interfaceImports.addAll(returnType.getImportList());
                // The same prefix rule as for parameters, applied once to the return type for both
                // sets.
                if (returnType.getFullyQualifiedName().startsWith(decodeString(15103, 23479))) {
                    imports.add(decodeString(15058, 32661));
                    interfaceImports.add(decodeString(15058, 32661));
                }
            }
        }

        if (methodsCollected) {
            if (interfaze.getSuperClass() != null) {
            }
            root.put(decodeString(15072, -21360), methods);
        }
        if (active) {
            // MyBatis-Plus path. The introspected table's base record type is imported into both
            // sets and its simple name exposed to the template.
            if (useMybatisPlus) {
                FullyQualifiedJavaType entityType = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
                imports.add(entityType.getFullyQualifiedName());
                interfaceImports.add(entityType.getFullyQualifiedName());
                root.put(decodeString(15100, 32051), entityType.getShortName());
                // The flag comes from the context properties, not the plugin's own. It is written
                // as an explicit true or false so the key is present in both cases.
                if (BooleanFlagChecker.isPropertyTrue(decodeString(15083, -10511), introspectedTable.getContext().getProperties())) {
                    root.put(decodeString(15079, 19150), true);
                } else {
                    root.put(decodeString(15079, 19150), false);
                }
                // The service is rendered before the interface package key is put, so that key is
                // absent from the service template's model. The interface template, rendered
                // afterwards from the same map, sees it.
                serviceOutPut = TemplateRenderer.render(decodeString(15094, 26729), root);
                if (generateServiceInterface) {
                    // Uses the same key that setProperties reads the interface package from.
                    root.put(decodeString(15075, -6969), serviceInterfacePackageName);
                    interfaceFilePathCopy = TemplateRenderer.render(decodeString(15057, -4041), root);
                }
            } else {
                // Plain path: the same model, without the entity entries, rendered through the
                // other pair of templates.
                serviceOutPut = TemplateRenderer.render(decodeString(15101, -5386), root);
                if (generateServiceInterface) {
                    root.put(decodeString(15075, -6969), serviceInterfacePackageName);
                    interfaceFilePathCopy = TemplateRenderer.render(decodeString(15096, -24757), root);
                }
            }
            ApplicationManager.getApplication().isUnitTestMode();
        }
        // The output path is the source folder, the package path and the class name joined, plus a
        // fixed decoded suffix. mergeServiceFile then decides whether to create the file or merge
        // it.
        String fileName = (serviceSrcFolder + "" + servicePckPath + "" + serviceName).replace("", "") + decodeString(15081, 4496);
        mergeServiceFile(serviceName, serviceOutPut, fileName, servicePackageName);

        // With the flag off, the interface is never written, and generateServiceInterface becomes
        // the answer to the generator on whether to keep the mapper interface.
        if (!active) {
            return generateServiceInterface;
        }
        // The interface path is built the same way from its own folder and package, and merged
        // with the interface text rendered above.
        if (generateServiceInterface) {
            String interfacePckPath = serviceInterfacePackageName.replace("", "");
            String interfaceFileName = (serviceInterfaceSrcFolder + "" + interfacePckPath + "" + serviceInterfaceName).replace("", "") + decodeString(15081, 4496);
            mergeServiceFile(serviceInterfaceName, interfaceFilePathCopy, interfaceFileName, serviceInterfacePackageName);
        }

        // true keeps the mapper interface in the generator's output.
        return true;
    }

    /**
     * Writes serviceOutPut to fileName, either as a new file or, when the file exists, merged into
     * the class already in the project. serviceName is the name handed to FileMerger, and together
     * with servicePckName it forms the qualified name used by the fallback lookup.
     */
    private void mergeServiceFile(String serviceName, String serviceOutPut, String fileName, String servicePckName) {
        boolean inactive = MyCommentGenerator.isInactive();
        File serviceFile = new File(fileName);
        Object projectSource = serviceFile;
        if (!inactive) {
            // A missing file is written whole through writeNewFile, and no merge is attempted.
            if (!serviceFile.exists()) {
                FileMerger.writeNewFile(fileName, Lists.newArrayList(new String[]{serviceOutPut}), serviceName);
                return;
            }
            // The PSI lookups below need the current project from ProjectHolder.
            projectSource = ProjectHolder.currentProject.get();
        }
        Project project = (Project) projectSource;
        // findFileByIoFile returns null when the virtual file system has no entry for the path;
        // that case falls through to the qualified-name search below.
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(serviceFile);
        if (virtualFile != null) {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            // Only a Java file is merged, and only its first top-level class. A non-Java file, or
            // one without classes, leaves the disk unchanged.
            if (psiFile instanceof PsiJavaFile) {
                PsiClass[] classes = ((PsiJavaFile) psiFile).getClasses();
                PsiClass aClass = classes.length > 0 ? classes[0] : null;
                if (aClass != null) {
                    // A null result from mergeIfChanged means there is nothing to write, so an
                    // unchanged file is not rewritten.
                    String changed = ModelMerger.mergeIfChanged(serviceOutPut, aClass, project);
                    if (changed != null) {
                        FileMerger
                                .writeMergedFile(fileName, Lists.newArrayList(new String[]{changed}), serviceName);
                    }
                }
            }
            // Once a virtual file was found, the fallback is not tried, even if no class was
            // merged.
            return;
        }

        // Fallback: the class is searched by package and name across all scopes of the project,
        // libraries included. If no class is found, nothing is written.
        PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(servicePckName + "" + serviceName, GlobalSearchScope.allScope(project));
        if (psiClass != null) {
            String changedModel = ModelMerger.mergeIfChanged(serviceOutPut, psiClass, project);
            if (changedModel != null) {
                FileMerger.writeMergedFile(fileName, Lists.newArrayList(new String[]{changedModel}), serviceName);
            }
        }
    }

    /**
     * The generator passes the plugin's configured properties here; PluginAdapter stores them in
     * this.properties, which the reads below use. With the flag on, each key is read in turn and
     * copied only when it has a value, so absent keys keep the field defaults or values set
     * earlier through the setters.
     */
    @Override
    public void setProperties(Properties properties) {
        super.setProperties(properties);
        boolean inactive = MyCommentGenerator.isInactive();
        String property = this.properties.getProperty(decodeString(15090, 25712));
        if (!inactive) {
            if (StringUtility.stringHasValue(property)) {
                this.serviceSrcFolder = property;
            }
            property = this.properties.getProperty(decodeString(15059, 7754));
        }
        if (!inactive) {
            if (StringUtility.stringHasValue(property)) {
                this.servicePackageName = property;
            }
            // Read with the same arguments that produce USE_MYBATIS_PLUS, so that constant names
            // this key.
            property = this.properties.getProperty(decodeString(15071, -20676));
        }
        if (!inactive) {
            // isTrueValue only ever switches the field on. A value that fails the test leaves the
            // field as it was, so a true set earlier through setUseMybatisPlus survives a false
            // property.
            if (isTrueValue(property)) {
                this.useMybatisPlus = true;
            }
            // Read with the same arguments as GENERATE_SERVICE_INTERFACE.
            property = this.properties.getProperty(decodeString(15082, -21670));
        }
        if (!inactive) {
            // Like useMybatisPlus, this field can be turned on here but never off.
            if (isTrueValue(property)) {
                this.generateServiceInterface = true;
            }
            // The same key as SERVICE_INTERFACE_PACKAGE_NAME, which clientGenerated also uses as a
            // model key.
            property = this.properties.getProperty(decodeString(15075, -6969));
        }
        if (!inactive) {
            if (StringUtility.stringHasValue(property)) {
                this.serviceInterfacePackageName = property;
            }
            property = this.properties.getProperty(decodeString(15056, -1414));
        }
        if (!inactive) {
            if (StringUtility.stringHasValue(property)) {
                this.serviceInterfaceSrcFolder = property;
            }
            property = this.properties.getProperty(decodeString(15061, -1062));
        }
        if (!inactive) {
            if (StringUtility.stringHasValue(property)) {
                this.service_name = property;
            }
            // The same key clientGenerated uses for the interface name in the model.
            property = this.properties.getProperty(decodeString(15068, -2549));
        }
        // Sets the interface name whenever the last value read is non-empty.
        if (StringUtility.stringHasValue(property)) {
            this.service_interface_name = property;
        }
    }

    /**
     * stringHasValue requires a non-null, non-empty string, so null and "" are false in both
     * modes. With the flag off, any other string counts as true; for example, "no" returns true.
     * With the flag on, the string must also equal a fixed decoded word, ignoring case.
     */
    public static boolean isTrueValue(String string) {
        boolean active = MyCommentGenerator.isActive();
        boolean stringHasValue = StringUtility.stringHasValue(string);
        if (!active) {
            return stringHasValue;
        }
        return stringHasValue && (string.equalsIgnoreCase(decodeString(15063, 535)));
    }

    /**
     * setProperties can later switch this on but never back off.
     */
    public void setUseMybatisPlus(boolean useMybatisPlus) {
        this.useMybatisPlus = useMybatisPlus;
    }


    /**
     * Blank finals filled by the static initializer; the package and folder constants match keys
     * that setProperties reads.
     */
    public static final String TRUE;
    public static final String SERVICE_INTERFACE_PACKAGE_NAME;
    public static final String USE_MYBATIS_PLUS;
    public static final String SERVICE_SRC_FOLDER;
    public static final String GENERATE_SERVICE_INTERFACE;
    public static final String SERVICE_INTERFACE_SRC_FOLDER;
    public static final String SERVICE_PACKAGE_NAME;
    /**
     * Encoded strings unpacked by the static initializer, one per slot; decodeString reads them by
     * slot.
     */
    private static final String[] encodedStrings;
    /**
     * Cache in the same slot order, filled lazily by decodeString; a null entry means that slot is
     * not decoded yet.
     */
    private static final String[] decodedStrings;

    // unpacks the string table that decodeString reads from
    static {
        // Has 43 slots, the same size as decodedStrings, so every slot decodeString computes must
        // fall below 43.
        String[] table = new String[43];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length is fixed at 16; every later length is the char stored just
        // before its chunk.
        char chunkLength = '\u0010';
        // Starts at -1 so the pre-increment in substring reads from index 0. The start argument is
        // evaluated before the end, so the end already uses the incremented position.
        int position = -1;
        chunks:
        while (true) {
            // The outer loop handles the first source with key 103; the inner loop, once reached,
            // handles the second source with key 119.
            int key = 103;
            String chunk = data.substring(++position, position + chunkLength);
            // -1 marks the first source and 0 the second; the value picks which storing branch
            // runs below.
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    // The mask cycles with period 7 over the char position and is combined with
                    // the key before the XOR. For position 9, 9 % 7 is 2, giving mask 84; 103 ^ 84
                    // is 51, so in the first source that char is XORed with 51.
                    switch (j % 7) {
                        case 0: {
                            mask = 87;
                            break;
                        }
                        case 1: {
                            mask = 80;
                            break;
                        }
                        case 2: {
                            mask = 84;
                            break;
                        }
                        case 3: {
                            mask = 52;
                            break;
                        }
                        case 4: {
                            mask = 80;
                            break;
                        }
                        case 5: {
                            mask = 16;
                            break;
                        }
                        default: {
                            mask = 109;
                        }
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                // Interned, so equal strings share one instance.
                String value = new String(chars).intern();
                // Second source: store the value, then either read the next length and fall
                // through to the reload below, or end the whole unpacking when its data is used
                // up.
                if (mode == 0) {
                    table[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                    } else {
                        break chunks;
                    }
                } else {
                    // First source: store the value and continue the outer loop with the next
                    // chunk. When its data runs out, the second source is set up with a first
                    // chunk length of 20, and control drops to the reload with key 119.
                    table[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue chunks;
                    }
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\u0014';
                    position = -1;
                }
                // Reload for the second source; the pre-increment skips the length char before
                // slicing.
                key = 119;
                chunk = data.substring(++position, position + chunkLength);
                mode = 0;
            }
        }
        encodedStrings = table;
        // Starts with every slot null; decodeString fills slots on demand.
        decodedStrings = new String[43];
        // The constants are assigned only after both arrays exist, because decodeString reads them
        // and would throw NullPointerException any earlier.
        TRUE = decodeString(15073, -13704);
        SERVICE_INTERFACE_PACKAGE_NAME = decodeString(15075, -6969);
        MAPPER = decodeString(15089, -26390);
        SERVICE_NAME = decodeString(15085, 28311);
        SERVICE_INTERFACE_NAME = decodeString(15091, 13014);
        USE_MYBATIS_PLUS = decodeString(15071, -20676);
        SERVICE_SRC_FOLDER = decodeString(15093, -19570);
        GENERATE_SERVICE_INTERFACE = decodeString(15082, -21670);
        SERVICE_INTERFACE_SRC_FOLDER = decodeString(15084, -11900);
        SERVICE_PACKAGE_NAME = decodeString(15095, 3425);
    }

    private static TypeCastException passThrough(TypeCastException typeCastException) {
        return typeCastException;
    }

    /**
     * Maps id to a table slot, decodes that slot once with keys derived from seed and the slot's
     * first char, caches it, and returns the cached string on every later call. The cache is keyed
     * by slot alone, so seed matters only on the first call; in this class each id is always
     * paired with the same seed.
     */
    private static String decodeString(int id, int seed) {
        // XOR with 0x3AF5 and a 16-bit mask give the slot. For id 15073 (0x3AE1), 0x3AE1 ^ 0x3AF5
        // is 0x14, which is slot 20. A result of 43 or more throws ArrayIndexOutOfBoundsException.
        int index = (id ^ 0x3AF5) & 0xFFFF;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int mask;
            // The low byte of the first encoded char picks one of 256 masks, with 255 handled by
            // the default. An empty slot would make chars[0] throw. The first char is itself
            // decoded afterwards like the rest.
            switch (chars[0] & 0xFF) {
                case 0: {
                    mask = 122;
                    break;
                }
                case 1: {
                    mask = 217;
                    break;
                }
                case 2: {
                    mask = 22;
                    break;
                }
                case 3: {
                    mask = 142;
                    break;
                }
                case 4: {
                    mask = 101;
                    break;
                }
                case 5: {
                    mask = 204;
                    break;
                }
                case 6: {
                    mask = 208;
                    break;
                }
                case 7: {
                    mask = 248;
                    break;
                }
                case 8: {
                    mask = 24;
                    break;
                }
                case 9: {
                    mask = 31;
                    break;
                }
                case 10: {
                    mask = 113;
                    break;
                }
                case 11: {
                    mask = 106;
                    break;
                }
                case 12: {
                    mask = 49;
                    break;
                }
                case 13: {
                    mask = 180;
                    break;
                }
                case 14: {
                    mask = 220;
                    break;
                }
                case 15: {
                    mask = 222;
                    break;
                }
                case 16: {
                    mask = 29;
                    break;
                }
                case 17: {
                    mask = 231;
                    break;
                }
                case 18: {
                    mask = 46;
                    break;
                }
                case 19: {
                    mask = 239;
                    break;
                }
                case 20: {
                    mask = 99;
                    break;
                }
                case 21: {
                    mask = 102;
                    break;
                }
                case 22: {
                    mask = 214;
                    break;
                }
                case 23: {
                    mask = 174;
                    break;
                }
                case 24: {
                    mask = 4;
                    break;
                }
                case 25: {
                    mask = 163;
                    break;
                }
                case 26: {
                    mask = 192;
                    break;
                }
                case 27: {
                    mask = 11;
                    break;
                }
                case 28: {
                    mask = 207;
                    break;
                }
                case 29: {
                    mask = 187;
                    break;
                }
                case 30: {
                    mask = 250;
                    break;
                }
                case 31: {
                    mask = 165;
                    break;
                }
                case 32: {
                    mask = 87;
                    break;
                }
                case 33: {
                    mask = 6;
                    break;
                }
                case 34: {
                    mask = 79;
                    break;
                }
                case 35: {
                    mask = 177;
                    break;
                }
                case 36: {
                    mask = 71;
                    break;
                }
                case 37: {
                    mask = 60;
                    break;
                }
                case 38: {
                    mask = 45;
                    break;
                }
                case 39: {
                    mask = 115;
                    break;
                }
                case 40: {
                    mask = 212;
                    break;
                }
                case 41: {
                    mask = 232;
                    break;
                }
                case 42: {
                    mask = 21;
                    break;
                }
                case 43: {
                    mask = 176;
                    break;
                }
                case 44: {
                    mask = 246;
                    break;
                }
                case 45: {
                    mask = 33;
                    break;
                }
                case 46: {
                    mask = 173;
                    break;
                }
                case 47: {
                    mask = 198;
                    break;
                }
                case 48: {
                    mask = 55;
                    break;
                }
                case 49: {
                    mask = 240;
                    break;
                }
                case 50: {
                    mask = 167;
                    break;
                }
                case 51: {
                    mask = 218;
                    break;
                }
                case 52: {
                    mask = 32;
                    break;
                }
                case 53: {
                    mask = 190;
                    break;
                }
                case 54: {
                    mask = 194;
                    break;
                }
                case 55: {
                    mask = 189;
                    break;
                }
                case 56: {
                    mask = 108;
                    break;
                }
                case 57: {
                    mask = 251;
                    break;
                }
                case 58: {
                    mask = 43;
                    break;
                }
                case 59: {
                    mask = 168;
                    break;
                }
                case 60: {
                    mask = 202;
                    break;
                }
                case 61: {
                    mask = 135;
                    break;
                }
                case 62: {
                    mask = 23;
                    break;
                }
                case 63: {
                    mask = 234;
                    break;
                }
                case 64: {
                    mask = 5;
                    break;
                }
                case 65: {
                    mask = 201;
                    break;
                }
                case 66: {
                    mask = 200;
                    break;
                }
                case 67: {
                    mask = 17;
                    break;
                }
                case 68: {
                    mask = 9;
                    break;
                }
                case 69: {
                    mask = 235;
                    break;
                }
                case 70: {
                    mask = 252;
                    break;
                }
                case 71: {
                    mask = 61;
                    break;
                }
                case 72: {
                    mask = 209;
                    break;
                }
                case 73: {
                    mask = 170;
                    break;
                }
                case 74: {
                    mask = 119;
                    break;
                }
                case 75: {
                    mask = 133;
                    break;
                }
                case 76: {
                    mask = 36;
                    break;
                }
                case 77: {
                    mask = 68;
                    break;
                }
                case 78: {
                    mask = 223;
                    break;
                }
                case 79: {
                    mask = 188;
                    break;
                }
                case 80: {
                    mask = 156;
                    break;
                }
                case 81: {
                    mask = 69;
                    break;
                }
                case 82: {
                    mask = 1;
                    break;
                }
                case 83: {
                    mask = 193;
                    break;
                }
                case 84: {
                    mask = 160;
                    break;
                }
                case 85: {
                    mask = 40;
                    break;
                }
                case 86: {
                    mask = 96;
                    break;
                }
                case 87: {
                    mask = 70;
                    break;
                }
                case 88: {
                    mask = 103;
                    break;
                }
                case 89: {
                    mask = 34;
                    break;
                }
                case 90: {
                    mask = 94;
                    break;
                }
                case 91: {
                    mask = 134;
                    break;
                }
                case 92: {
                    mask = 254;
                    break;
                }
                case 93: {
                    mask = 215;
                    break;
                }
                case 94: {
                    mask = 150;
                    break;
                }
                case 95: {
                    mask = 51;
                    break;
                }
                case 96: {
                    mask = 138;
                    break;
                }
                case 97: {
                    mask = 120;
                    break;
                }
                case 98: {
                    mask = 39;
                    break;
                }
                case 99: {
                    mask = 66;
                    break;
                }
                case 100: {
                    mask = 149;
                    break;
                }
                case 101: {
                    mask = 91;
                    break;
                }
                case 102: {
                    mask = 105;
                    break;
                }
                case 103: {
                    mask = 14;
                    break;
                }
                case 104: {
                    mask = 197;
                    break;
                }
                case 105: {
                    mask = 245;
                    break;
                }
                case 106: {
                    mask = 205;
                    break;
                }
                case 107: {
                    mask = 76;
                    break;
                }
                case 108: {
                    mask = 109;
                    break;
                }
                case 109: {
                    mask = 72;
                    break;
                }
                case 110: {
                    mask = 224;
                    break;
                }
                case 111: {
                    mask = 137;
                    break;
                }
                case 112: {
                    mask = 186;
                    break;
                }
                case 113: {
                    mask = 13;
                    break;
                }
                case 114: {
                    mask = 10;
                    break;
                }
                case 115: {
                    mask = 179;
                    break;
                }
                case 116: {
                    mask = 126;
                    break;
                }
                case 117: {
                    mask = 74;
                    break;
                }
                case 118: {
                    mask = 65;
                    break;
                }
                case 119: {
                    mask = 145;
                    break;
                }
                case 120: {
                    mask = 247;
                    break;
                }
                case 121: {
                    mask = 116;
                    break;
                }
                case 122: {
                    mask = 139;
                    break;
                }
                case 123: {
                    mask = 44;
                    break;
                }
                case 124: {
                    mask = 136;
                    break;
                }
                case 125: {
                    mask = 63;
                    break;
                }
                case 126: {
                    mask = 86;
                    break;
                }
                case 127: {
                    mask = 57;
                    break;
                }
                case 128: {
                    mask = 229;
                    break;
                }
                case 129: {
                    mask = 184;
                    break;
                }
                case 130: {
                    mask = 233;
                    break;
                }
                case 131: {
                    mask = 80;
                    break;
                }
                case 132: {
                    mask = 53;
                    break;
                }
                case 133: {
                    mask = 111;
                    break;
                }
                case 134: {
                    mask = 93;
                    break;
                }
                case 135: {
                    mask = 124;
                    break;
                }
                case 136: {
                    mask = 162;
                    break;
                }
                case 137: {
                    mask = 158;
                    break;
                }
                case 138: {
                    mask = 203;
                    break;
                }
                case 139: {
                    mask = 199;
                    break;
                }
                case 140: {
                    mask = 64;
                    break;
                }
                case 141: {
                    mask = 146;
                    break;
                }
                case 142: {
                    mask = 37;
                    break;
                }
                case 143: {
                    mask = 243;
                    break;
                }
                case 144: {
                    mask = 85;
                    break;
                }
                case 145: {
                    mask = 50;
                    break;
                }
                case 146: {
                    mask = 27;
                    break;
                }
                case 147: {
                    mask = 15;
                    break;
                }
                case 148: {
                    mask = 227;
                    break;
                }
                case 149: {
                    mask = 216;
                    break;
                }
                case 150: {
                    mask = 159;
                    break;
                }
                case 151: {
                    mask = 88;
                    break;
                }
                case 152: {
                    mask = 84;
                    break;
                }
                case 153: {
                    mask = 131;
                    break;
                }
                case 154: {
                    mask = 83;
                    break;
                }
                case 155: {
                    mask = 35;
                    break;
                }
                case 156: {
                    mask = 213;
                    break;
                }
                case 157: {
                    mask = 26;
                    break;
                }
                case 158: {
                    mask = 181;
                    break;
                }
                case 159: {
                    mask = 241;
                    break;
                }
                case 160: {
                    mask = 75;
                    break;
                }
                case 161: {
                    mask = 178;
                    break;
                }
                case 162: {
                    mask = 73;
                    break;
                }
                case 163: {
                    mask = 58;
                    break;
                }
                case 164: {
                    mask = 2;
                    break;
                }
                case 165: {
                    mask = 226;
                    break;
                }
                case 166: {
                    mask = 141;
                    break;
                }
                case 167: {
                    mask = 97;
                    break;
                }
                case 168: {
                    mask = 104;
                    break;
                }
                case 169: {
                    mask = 237;
                    break;
                }
                case 170: {
                    mask = 25;
                    break;
                }
                case 171: {
                    mask = 125;
                    break;
                }
                case 172: {
                    mask = 154;
                    break;
                }
                case 173: {
                    mask = 127;
                    break;
                }
                case 174: {
                    mask = 206;
                    break;
                }
                case 175: {
                    mask = 236;
                    break;
                }
                case 176: {
                    mask = 152;
                    break;
                }
                case 177: {
                    mask = 95;
                    break;
                }
                case 178: {
                    mask = 12;
                    break;
                }
                case 179: {
                    mask = 48;
                    break;
                }
                case 180: {
                    mask = 81;
                    break;
                }
                case 181: {
                    mask = 0;
                    break;
                }
                case 182: {
                    mask = 195;
                    break;
                }
                case 183: {
                    mask = 228;
                    break;
                }
                case 184: {
                    mask = 121;
                    break;
                }
                case 185: {
                    mask = 123;
                    break;
                }
                case 186: {
                    mask = 151;
                    break;
                }
                case 187: {
                    mask = 92;
                    break;
                }
                case 188: {
                    mask = 16;
                    break;
                }
                case 189: {
                    mask = 144;
                    break;
                }
                case 190: {
                    mask = 38;
                    break;
                }
                case 191: {
                    mask = 140;
                    break;
                }
                case 192: {
                    mask = 114;
                    break;
                }
                case 193: {
                    mask = 118;
                    break;
                }
                case 194: {
                    mask = 77;
                    break;
                }
                case 195: {
                    mask = 28;
                    break;
                }
                case 196: {
                    mask = 7;
                    break;
                }
                case 197: {
                    mask = 90;
                    break;
                }
                case 198: {
                    mask = 175;
                    break;
                }
                case 199: {
                    mask = 59;
                    break;
                }
                case 200: {
                    mask = 143;
                    break;
                }
                case 201: {
                    mask = 255;
                    break;
                }
                case 202: {
                    mask = 225;
                    break;
                }
                case 203: {
                    mask = 171;
                    break;
                }
                case 204: {
                    mask = 19;
                    break;
                }
                case 205: {
                    mask = 244;
                    break;
                }
                case 206: {
                    mask = 161;
                    break;
                }
                case 207: {
                    mask = 82;
                    break;
                }
                case 208: {
                    mask = 130;
                    break;
                }
                case 209: {
                    mask = 30;
                    break;
                }
                case 210: {
                    mask = 196;
                    break;
                }
                case 211: {
                    mask = 107;
                    break;
                }
                case 212: {
                    mask = 166;
                    break;
                }
                case 213: {
                    mask = 147;
                    break;
                }
                case 214: {
                    mask = 191;
                    break;
                }
                case 215: {
                    mask = 42;
                    break;
                }
                case 216: {
                    mask = 182;
                    break;
                }
                case 217: {
                    mask = 164;
                    break;
                }
                case 218: {
                    mask = 128;
                    break;
                }
                case 219: {
                    mask = 62;
                    break;
                }
                case 220: {
                    mask = 221;
                    break;
                }
                case 221: {
                    mask = 56;
                    break;
                }
                case 222: {
                    mask = 52;
                    break;
                }
                case 223: {
                    mask = 129;
                    break;
                }
                case 224: {
                    mask = 110;
                    break;
                }
                case 225: {
                    mask = 18;
                    break;
                }
                case 226: {
                    mask = 41;
                    break;
                }
                case 227: {
                    mask = 219;
                    break;
                }
                case 228: {
                    mask = 148;
                    break;
                }
                case 229: {
                    mask = 185;
                    break;
                }
                case 230: {
                    mask = 98;
                    break;
                }
                case 231: {
                    mask = 157;
                    break;
                }
                case 232: {
                    mask = 47;
                    break;
                }
                case 233: {
                    mask = 100;
                    break;
                }
                case 234: {
                    mask = 242;
                    break;
                }
                case 235: {
                    mask = 89;
                    break;
                }
                case 236: {
                    mask = 117;
                    break;
                }
                case 237: {
                    mask = 172;
                    break;
                }
                case 238: {
                    mask = 183;
                    break;
                }
                case 239: {
                    mask = 54;
                    break;
                }
                case 240: {
                    mask = 132;
                    break;
                }
                case 241: {
                    mask = 112;
                    break;
                }
                case 242: {
                    mask = 230;
                    break;
                }
                case 243: {
                    mask = 153;
                    break;
                }
                case 244: {
                    mask = 8;
                    break;
                }
                case 245: {
                    mask = 210;
                    break;
                }
                case 246: {
                    mask = 249;
                    break;
                }
                case 247: {
                    mask = 238;
                    break;
                }
                case 248: {
                    mask = 3;
                    break;
                }
                case 249: {
                    mask = 169;
                    break;
                }
                case 250: {
                    mask = 211;
                    break;
                }
                case 251: {
                    mask = 78;
                    break;
                }
                case 252: {
                    mask = 155;
                    break;
                }
                case 253: {
                    mask = 20;
                    break;
                }
                case 254: {
                    mask = 253;
                    break;
                }
                default: {
                    mask = 67;
                }
            }
            // The mask is subtracted from each byte of seed, wrapping into 0..255. Seed 535 is
            // 0x0217, so its bytes are 23 and 2; were the mask 122, lowKey would be 23 - 122 + 256
            // = 157 and highKey 2 - 122 + 256 = 136.
            int lowKey = (seed & 0xFF) - mask;
            if (lowKey < 0) {
                lowKey += 256;
            }
            // Masking to 16 bits and then shifting by 8 keeps bits 8 to 15, so a negative seed
            // uses its two's-complement bytes. For example, -13704 becomes 0xCA78, with high byte
            // 202 and low byte 120.
            int highKey = ((seed & 0xFFFF) >>> 8) - mask;
            if (highKey < 0) {
                highKey += 256;
            }
            // Even positions use lowKey and odd positions highKey, so two independent key streams
            // interleave.
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] = (char)(chars[i] ^ lowKey);
                    // The key is rotated right by 3 within eight bits, then XORed with the char
                    // just decoded, so every char depends on all earlier chars of the same parity.
                    // For example, key 53 rotates to 166 (6 | 160) before that XOR.
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[i]) & 0xFF;
                    continue;
                }
                chars[i] = (char)(chars[i] ^ highKey);
                highKey = ((highKey >>> 3 | highKey << 5) ^ chars[i]) & 0xFF;
            }
            // Interned and cached, so later calls return the same String instance without decoding
            // again.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
