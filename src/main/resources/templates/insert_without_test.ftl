<#assign prefix = (pojoName??)?then(pojoName + ".", "")>
insert into ${tableName}(<#list finalFields as f>${f.column}<#sep>, </#list>)
values (<#list finalFields as f>${r"#{"}${prefix}${f.field}<#if f.jdbcType??>,jdbcType=${f.jdbcType}</#if>}<#sep>, </#list>)
