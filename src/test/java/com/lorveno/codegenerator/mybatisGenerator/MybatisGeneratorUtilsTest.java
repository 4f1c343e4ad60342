/*
 * Checks the name helpers in MybatisGeneratorUtils. Model class names come from table names, with
 * the longest matching prefix removed and the profile's model suffix added, and unquote strips
 * backticks or square brackets around a name.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MybatisGeneratorUtilsTest {

    @Test
    void modelNameDropsTheLongestTablePrefixAndNamesAreUnquoted() {
        ProjectProfile projectProfile = new ProjectProfile();
        // Prefixes are separated by ";". Both match t_user_info, and the longer t_user_ wins,
        // leaving info, which gives InfoEntity; t_order_item matches only t_, leaving order_item,
        // which gives OrderItemEntity.
        projectProfile.setRemoveTablePreName("t_;t_user_");
        Profile profile = new Profile();
        profile.setMybatisGeneratorModelSuffix("Entity");

        assertEquals("InfoEntity", MybatisGeneratorUtils.buildModelClassName(projectProfile, "t_user_info", profile));
        assertEquals("OrderItemEntity", MybatisGeneratorUtils.buildModelClassName(projectProfile, "t_order_item", profile));
        assertEquals("user", MybatisGeneratorUtils.unquote("`user`"));
        assertEquals("user", MybatisGeneratorUtils.unquote("[user]"));
        // A name with no quotes comes back unchanged.
        assertEquals("user", MybatisGeneratorUtils.unquote("user"));
    }
}
