<?xml version="1.0" encoding="UTF-8" ?>
<!DOCTYPE configuration PUBLIC "-//mybatis.org//DTD Config 3.0//EN" "http://mybatis.org/dtd/mybatis-3-config.dtd">
<configuration>
<#if testAdditionalConfig?has_content>
    ${testAdditionalConfig}
</#if>
<#if typeAliasPackages?has_content>
    <typeAliases>
<#list typeAliasPackages as aliasPackage>
        <package name="${aliasPackage}"/>
</#list>
    </typeAliases>
</#if>
    <environments default="test">
        <environment id="test">
            <transactionManager type="JDBC"/>
            <dataSource type="POOLED">
                <property name="driver" value="${jdbcDriver!}"/>
                <property name="url" value="${url!}"/>
                <property name="username" value="${userName}"/>
                <property name="password" value="${password}"/>
            </dataSource>
        </environment>
    </environments>
    <mappers>
<#list xmlFolders as xmlFile>
        <mapper resource="${xmlFile}"/>
</#list>
<#if useAnnotation>
<#list mapperClasses as mapperClass>
        <mapper class="${mapperClass}"/>
</#list>
</#if>
    </mappers>
</configuration>
