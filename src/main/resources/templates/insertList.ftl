<#if currentDatabase == "Oracle">
insert all
<foreach collection="${collectionName}" item="${itemName}">
	into ${tableName}(<#list finalFields as f>${f.column}<#sep>, </#list>)
	values (<#list finalFields as f>${r"#{"}${itemName}.${f.field}<#if f.jdbcType??>,jdbcType=${f.jdbcType}</#if>}<#sep>, </#list>)
</foreach>
select 1 from dual
<#else>
insert into ${tableName}(<#list finalFields as f>${f.column}<#sep>, </#list>)
values
<foreach collection="${collectionName}" item="${itemName}" separator=",">
	(<#list finalFields as f>${r"#{"}${itemName}.${f.field}<#if f.jdbcType??>,jdbcType=${f.jdbcType}</#if>}<#sep>, </#list>)
</foreach>
</#if>
