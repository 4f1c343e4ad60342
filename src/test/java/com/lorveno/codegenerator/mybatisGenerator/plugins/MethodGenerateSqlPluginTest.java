package com.lorveno.codegenerator.mybatisGenerator.plugins;

import org.junit.jupiter.api.Test;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.PluginConfiguration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * MyBatis Generator on a MariaDB table with the plugin that adds mapper methods and statements named in
 * its "methodnames" property.
 */
class MethodGenerateSqlPluginTest {

    @Test
    void methodAndStatementFromTheMethodName() throws Exception {
        GeneratorPluginsTest.createTable();
        Context context = GeneratorPluginsTest.context(false);
        context.setTargetRuntime("MyBatis3");
        PluginConfiguration plugin = new PluginConfiguration();
        plugin.setConfigurationType(MethodGenerateSqlPlugin.class.getName());
        plugin.addProperty("methodnames", "selectByUserNameAndAgeOrderByIdDesc, ,findByNickName");
        context.addPluginConfiguration(plugin);

        MyBatisGenerator generator = GeneratorPluginsTest.run(context);
        String mapper = generator.getGeneratedJavaFiles().stream()
                .filter(f -> f.getFileName().equals("PluginUserMapper.java")).findFirst().get().getFormattedContent();
        String xml = generator.getGeneratedXmlFiles().get(0).getFormattedContent();

        assertTrue(mapper.contains("List<PluginUser> selectByUserNameAndAgeOrderByIdDesc(@Param(\"userName\") String userName, @Param(\"age\") Integer age);"), mapper);
        assertTrue(mapper.contains("import java.util.List;") && mapper.contains("import org.apache.ibatis.annotations.Param;"), mapper);
        assertTrue(xml.contains("  <select id=\"selectByUserNameAndAgeOrderByIdDesc\" resultMap=\"BaseResultMap\">\n"
                + "    select\n"
                + "    <include refid=\"Base_Column_List\"/>\n"
                + "    from plugin_user\n"
                + "    where user_name = #{userName,jdbcType=VARCHAR}\n"
                + "    and age = #{age,jdbcType=INTEGER}\n"
                + "    order by id desc\n"
                + "  </select>"), xml);
        // no property nickName: the name builds nothing
        assertFalse(mapper.contains("findByNickName") || xml.contains("findByNickName"), xml);
    }
}
