/*
 * Holds the state of one code generation run as a mutable bean. It carries the IntelliJ project,
 * the source PsiClass and XML file, and the model. It also carries the target package, class,
 * module and output path, the template and its attributes, and the parsed criteria, condition
 * tree, page record and result. No setter checks its argument, so a caller fills the fields before
 * passing the context on, and every later reader sees whatever was set last. Only the encoding has
 * a starting value, a constant built once when the class loads; the other fields start as null or
 * false.
 */
package com.lorveno.codegenerator.context;

import com.lorveno.codegenerator.generate.parser.condition.ConditionNode;
import com.lorveno.codegenerator.generate.parser.criteria.Criteria;
import com.lorveno.codegenerator.pagecache.PageRecord;
import com.lorveno.codegenerator.generate.parser.result.GenerateResult;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlFile;

import java.util.Map;

public class GenerateContext {

    /**
     * Reading the static constant here works because the static block below finishes before any
     * instance can be created, so each new context starts with that value until setEncoding
     * replaces it.
     */
    private String encoding = DEFAULT_ENCODING;

    /**
     * Assigned once, at the end of the static block that follows.
     */
    private static final String DEFAULT_ENCODING;

    // Decodes the default encoding value when the class is loaded.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // The loop alternates between two kinds of pass through decodeNext: a true pass rewrites
        // the character at index and advances it, and a false pass checks whether index has
        // reached the end.
        boolean decodeNext = length <= 1;
        String decoded;
        while (true) {
            if (decodeNext) {
                char current = chars[index];
                int key;
                // The key is chosen from seven values by position, so positions 0, 7 and 14 share
                // a key, as do positions 1, 8 and 15.
                switch (index % 7) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 51;
                        break;
                    case 5:
                        key = 63;
                        break;
                    default:
                        key = 25;
                        break;
                }
                // Each character is XORed with the mask 96 XOR key, which depends only on its
                // position; XOR with the same mask a second time would give back the character it
                // started from.
                chars[index] = (char) (current ^ (96 ^ key));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                // The rebuilt array is turned into an interned string, so the constant is the
                // JVM's canonical instance for that text.
                decoded = new String(chars).intern();
                break;
            }
            // Index is still short of the length, so the next pass rewrites the next character.
            decodeNext = true;
        }
        DEFAULT_ENCODING = decoded;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(final String moduleName) {
        this.moduleName = moduleName;
    }

    private String moduleName;

    public Project getProject() {
        return project;
    }

    public void setProject(final Project project) {
        this.project = project;
    }

    private Project project;

    public PsiClass getPsiClass() {
        return psiClass;
    }

    public void setPsiClass(final PsiClass psiClass) {
        this.psiClass = psiClass;
    }

    private PsiClass psiClass;

    public ModelData getModel() {
        return model;
    }

    public void setModel(final ModelData model) {
        this.model = model;
    }

    private ModelData model;

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(final String outputPath) {
        this.outputPath = outputPath;
    }

    private String outputPath;

    public com.lorveno.codegenerator.config.Settings getSettings() {
        return settings;
    }

    public void setSettings(final com.lorveno.codegenerator.config.Settings settings) {
        this.settings = settings;
    }

    private com.lorveno.codegenerator.config.Settings settings;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(final String templateName) {
        this.templateName = templateName;
    }

    private String templateName;

    /**
     * Returns the stored map itself rather than a copy, so entries put through it are seen by
     * every holder of this context.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(final Map<String, String> attributes) {
        this.attributes = attributes;
    }

    private Map<String, String> attributes;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    private String packageName;


    public Criteria getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(final Criteria typeInfo) {
        this.typeInfo = typeInfo;
    }

    private Criteria typeInfo;



    public ConditionNode getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(final ConditionNode sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    private ConditionNode sourceInfo;


    public GenerateResult getResult() {
        return result;
    }

    public void setResult(final GenerateResult result) {
        this.result = result;
    }

    private GenerateResult result;


    public PageRecord getConfig() {
        return config;
    }

    public void setConfig(final PageRecord config) {
        this.config = config;
    }

    private PageRecord config;

    public XmlFile getXmlFile() {
        return xmlFile;
    }

    public void setXmlFile(final XmlFile xmlFile) {
        this.xmlFile = xmlFile;
    }

    private XmlFile xmlFile;

    public String getClassName() {
        return className;
    }

    public void setClassName(final String className) {
        this.className = className;
    }

    private String className;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    private String groupName;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stays false until setEnabled is called, since boolean fields default to false.
     */
    private boolean enabled;


    /**
     * Gets the encoding.
     *
     * @return the encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the encoding.
     *
     * @param encoding Encoding
     */
    public void setEncoding(final String encoding) {
        // Passing null replaces the default rather than restoring it, because nothing in this
        // class falls back to DEFAULT_ENCODING after construction.
        this.encoding = encoding;
    }


}
