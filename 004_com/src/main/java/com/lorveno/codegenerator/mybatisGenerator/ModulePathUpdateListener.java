/*
 * Refills the ConfigPanel's package and path fields from the settings of the module chosen in the
 * module combo box. The module settings are looked up with the project profile and the module
 * source and resource paths.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModulePathUpdateListener implements ActionListener {

    final ConfigPanel panel;

    ModulePathUpdateListener(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selected item is cast to String, so the combo must hold module names as strings.
        UserPackageAndPathInfoByModule moduleData = MybatisGeneratorUtils.getModuleConfig((String) ConfigPanel.getModuleComboBox(panel).getSelectedItem(), ConfigPanel.getProjectProfile(panel), ConfigPanel.getModuleSourcePaths(panel), ConfigPanel.getModuleResourcePaths(panel));
        // Model, mapper and XML package and path fields are overwritten every time, even if the
        // user edited them.
        ConfigPanel.getModelPackageCombo(panel).setText(moduleData.getJavaModelPacakge());
        ConfigPanel.getMapperPackageCombo(panel).setText(moduleData.getJavaMapperPackage());
        ConfigPanel.getXmlPackageField(panel).setText(moduleData.getXmlPackage());
        ConfigPanel.getModelPathField(panel).setText(moduleData.getJavaModelPath());
        ConfigPanel.getMapperPathField(panel).setText(moduleData.getJavaMapperPath());
        ConfigPanel.getXmlPathField(panel).setText(moduleData.getXmlPath());

        // Service values are written only when non-null, so a null keeps whatever the field
        // already shows.
        if (moduleData.getJavaServicePackage() != null) {
            ConfigPanel.getServicePackageCombo(panel).setText(moduleData.getJavaServicePackage());
        }
        if (moduleData.getJavaServicePath() != null) {
            ConfigPanel.getServicePathField(panel).setText(moduleData.getJavaServicePath());
        }

        if (moduleData.getJavaServicePackage() != null) {
            ConfigPanel.getServiceInterfacePackageCombo(panel).setText(moduleData.getJavaServicePackage());
        }
        if (moduleData.getJavaServiceInterfacePath() != null) {
            ConfigPanel.getServiceInterfacePathField(panel).setText(moduleData.getJavaServiceInterfacePath());
        }
    }
}
