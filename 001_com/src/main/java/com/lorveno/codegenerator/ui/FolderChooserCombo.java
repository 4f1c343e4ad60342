/*
 * Combo box with a browse button for picking a folder. It is filled from a recent-paths list, and
 * the browse dialog is limited to single folders under the project's content roots. A chosen
 * folder is added to the combo and selected, and getSelectedPath reads the selection back as a
 * string.
 */
package com.lorveno.codegenerator.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.TextComponentAccessor;

import java.util.List;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

public class FolderChooserCombo  extends ComponentWithBrowseButton<JComboBox> {

    public FolderChooserCombo(Project project, List<String> recentFiles) {
        super(new JComboBox(),null);
        // Items are added last to first, so recentFiles [a, b, c] shows c at the top.
        for(int i = recentFiles.size()-1; i >= 0; i--){
            getChildComponent().addItem(recentFiles.get(i));
        }

        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        descriptor.setShowFileSystemRoots(true);
        descriptor.setTitle("Choose a folder...");
        descriptor.setDescription("choose the path to store file");
        descriptor.setHideIgnored(false);
        descriptor.setRoots(ProjectRootManager.getInstance(project).getContentRoots());

        addBrowseFolderListener("choose folder for xml file","choose some", project, descriptor, new TextComponentAccessor<JComboBox>() {
            @Override
            public String getText(JComboBox component) {
                return component.getEditor().getItem().toString();
            }

            @Override
            public void setText(JComboBox component, @NotNull String text) {
                // Each browse result is appended without a duplicate check, so choosing the same
                // folder twice lists it twice.
                component.addItem(text);
                component.setSelectedItem(text);
            }
        });


    }

    public String getSelectedPath(){
        // 可能是string
        Object selectedItem = getChildComponent().getSelectedItem();
        if( selectedItem == null){
            return null;
        }else{
            // The cast holds because every item this class adds is a String.
            return (String) selectedItem;
        }
    }

}
