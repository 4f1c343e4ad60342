<#assign prefix = (pojoName??)?then(pojoName + ".", "")>
update ${tableName}
set
<#list finalFields as f>
	${f.column} = ${r"#{"}${prefix}${f.field}<#if f.jdbcType??>,jdbcType=${f.jdbcType}</#if>}<#sep>,</#sep>
</#list>
