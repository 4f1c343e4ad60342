/*
 * Lists every kind of service template the generator can render. Each kind has a stable key used
 * in the template path maps, a display name, a path under the bundled classpath "templates/"
 * folder, and a file name for the copy in the project template folder.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

public enum ServiceTemplateType {
    SERVICE("service", "Service Impl", "mybatisGenerator/service.vm", "service.vm"),
    SERVICE_INTERFACE("serviceInterface", "Service Interface", "mybatisGenerator/serviceInterface.vm", "serviceInterface.vm"),
    MYBATIS_PLUS_SERVICE("mybatisPlusService", "MyBatis-Plus Service Impl", "mybatisGenerator/mybatisplus_service.vm", "mybatisplus_service.vm"),
    MYBATIS_PLUS_SERVICE_INTERFACE("mybatisPlusServiceInterface", "MyBatis-Plus Service Interface", "mybatisGenerator/mybatisplus_serviceInterface.vm", "mybatisplus_serviceInterface.vm"),
    MYBATIS_FLEX_SERVICE("mybatisFlexService", "MyBatis-Flex Service Impl", "mybatisGenerator/mybatisflex_service.vm", "mybatisflex_service.vm"),
    MYBATIS_FLEX_SERVICE_INTERFACE("mybatisFlexServiceInterface", "MyBatis-Flex Service Interface", "mybatisGenerator/mybatisflex_serviceInterface.vm", "mybatisflex_serviceInterface.vm");

    /**
     * Used as the key in both the profile's serviceTemplatePaths and the map returned by
     * syncTemplateFiles.
     */
    private final String key;
    private final String displayName;
    private final String defaultTemplatePath;
    /**
     * Name of the file written into the project template folder by syncTemplateFiles.
     */
    private final String fileName;

    public static ServiceTemplateType[] copyValues() {
        return ServiceTemplateType.values().clone();
    }

    public static ServiceTemplateType fromName(String name) {
        // Matches the constant name, such as "SERVICE", not the key. An unknown name throws
        // IllegalArgumentException.
        return Enum.valueOf(ServiceTemplateType.class, name);
    }

    ServiceTemplateType(String key, String displayName, String defaultTemplatePath, String fileName) {
        this.key = key;
        this.displayName = displayName;
        this.defaultTemplatePath = defaultTemplatePath;
        this.fileName = fileName;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDefaultTemplatePath() {
        return defaultTemplatePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Matches the key field, for example "serviceInterface" gives SERVICE_INTERFACE. An unknown
     * key, or null, returns null.
     */
    public static ServiceTemplateType findByKey(String key) {
        for (ServiceTemplateType type : copyValues()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
