/*
 * Holds one generated SQL statement: its text, id, name, prefix and suffix, its parameters,
 * imports, mapper config, options and the condition source it came from. A class-wide static
 * string array is also held here, which QueryActions reads to decide whether its loops stop early
 * and whether a result counts as success.
 */
package com.lorveno.codegenerator.query;

import com.lorveno.codegenerator.context.ParamInfo;
import com.lorveno.codegenerator.model.base.ConditionSource;
import com.lorveno.codegenerator.sqlkeyword.MapperConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SqlInfo {

    private String prefix;
    private String suffix;
    private String name;
    private String sql;
    private List<ParamInfo> params;
    private String id;
    private ConditionSource request;
    private Set<String> importList;
    private MapperConfig config;

    private SqlOption options;

    /**
     * Static, so one array is shared by every SqlInfo and by all QueryActions calls; only whether
     * it is null is tested by the code shown.
     */
    private static String[] sharedStrings;

    static {
        if (getSharedStrings() != null) {
            setSharedStrings(new String[2]);
        }
    }

    public ConditionSource getRequest() {
        return request;
    }

    public void setRequest(ConditionSource request) {
        this.request = request;
    }

    public Set<String> getImportList() {
        return importList;
    }

    public void setImportList(Set<String> importList) {
        this.importList = importList;
    }

    public MapperConfig getConfig() {
        return config;
    }

    public void setConfig(MapperConfig config) {
        this.config = config;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ParamInfo> getParams() {
        return params;
    }

    public void setParams(List<ParamInfo> params) {
        this.params = params;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }


    /**
     * Creates the parameter list on first use, so params stays null until a parameter is added or
     * a list is set.
     */
    public void addParam(ParamInfo paramInfo) {
        if (params == null) {
            params = new ArrayList<>();
        }
        params.add(paramInfo);
    }

    public SqlOption getOptions() {
        return options;
    }

    public void setOptions(SqlOption options) {
        this.options = options;
    }

    /**
     * Replaces the shared array for all later readers; delete passes a four-slot array here.
     */
    public static void setSharedStrings(String[] sharedStrings1) {
        sharedStrings = sharedStrings1;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

}
