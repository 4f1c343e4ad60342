<#assign prefix = (pojoName??)?then(pojoName + ".", "")>
insert into ${tableName}
<trim prefix="(" suffix=")" suffixOverrides=",">
<#list finalFields as f>
	<if test="${prefix}${f.field} != null<#if (ifTestStringNullAndEmpty!false) && (f.jdbcType!"")?contains("CHAR")> and ${prefix}${f.field} != ''</#if>">
		${f.column},
	</if>
</#list>
</trim>
values
<trim prefix="(" suffix=")" suffixOverrides=",">
<#list finalFields as f>
	<if test="${prefix}${f.field} != null<#if (ifTestStringNullAndEmpty!false) && (f.jdbcType!"")?contains("CHAR")> and ${prefix}${f.field} != ''</#if>">
		${r"#{"}${prefix}${f.field}<#if f.jdbcType??>,jdbcType=${f.jdbcType}</#if>},
	</if>
</#list>
</trim>
