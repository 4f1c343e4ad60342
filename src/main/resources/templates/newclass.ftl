<#if classPackage?has_content>
package ${classPackage};

</#if>
<#list importList as importClass>
import ${importClass};
</#list>
<#if importList?has_content>

</#if>
public class ${className} {
<#list fields as field>

    private ${field.fieldShortType} ${field.fieldName};
</#list>
<#list fields as field>

    public ${field.fieldShortType} get${field.fieldName?cap_first}() {
        return ${field.fieldName};
    }

    public void set${field.fieldName?cap_first}(${field.fieldShortType} ${field.fieldName}) {
        this.${field.fieldName} = ${field.fieldName};
    }
</#list>
}
