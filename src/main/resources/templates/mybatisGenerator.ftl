<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE generatorConfiguration
        PUBLIC "-//mybatis.org//DTD MyBatis Generator Configuration 1.0//EN"
        "http://mybatis.org/dtd/mybatis-generator-config_1_0.dtd">
<generatorConfiguration>
    <context id="mysql" targetRuntime="MyBatis3">
        <jdbcConnection driverClass="com.mysql.cj.jdbc.Driver"
                        connectionURL="jdbc:mysql://localhost:3306/test"
                        userId="root"
                        password="">
        </jdbcConnection>

        <javaModelGenerator targetPackage="com.example.model" targetProject="${projectJavaFolder}"/>

        <sqlMapGenerator targetPackage="mapper" targetProject="${projectResourceFolder}"/>

        <javaClientGenerator type="XMLMAPPER" targetPackage="com.example.mapper" targetProject="${projectJavaFolder}"/>

        <table tableName="user"/>
    </context>
</generatorConfiguration>
