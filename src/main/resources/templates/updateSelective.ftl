<#assign prefix = (pojoName??)?then(pojoName + ".", "")>
update ${tableName}
<set>
<#list finalFields as f>
	<if test="${prefix}${f.field} != null">
		${f.column} = ${r"#{"}${prefix}${f.field}<#if f.jdbcType??>,jdbcType=${f.jdbcType}</#if>},
	</if>
</#list>
</set>
