<#if useMybatisFlex>
    org.apache.ibatis.datasource.pooled.PooledDataSource dataSource = new org.apache.ibatis.datasource.pooled.PooledDataSource("${driver!}", "${url!}", "${userName!}", "${password!}");
    com.mybatisflex.core.MybatisFlexBootstrap bootstrap = com.mybatisflex.core.MybatisFlexBootstrap.getInstance()
            .setDataSource(dataSource)
            .addMapper(${mapperClassFullName}.class)
            .start();
    mapper = bootstrap.getMapper(${mapperClassFullName}.class);
<#else>
    java.io.InputStream configuration = ${testClassName}.class.getClassLoader().getResourceAsStream("${configurationFolderName}");
<#if useMybatisPlus3>
    org.apache.ibatis.session.SqlSessionFactory sessionFactory = new com.baomidou.mybatisplus.core.MybatisSqlSessionFactoryBuilder().build(configuration);
<#else>
    org.apache.ibatis.session.SqlSessionFactory sessionFactory = new org.apache.ibatis.session.SqlSessionFactoryBuilder().build(configuration);
</#if>
    mapper = sessionFactory.getConfiguration().getMapper(${mapperClassFullName}.class, sessionFactory.openSession(true));
</#if>
