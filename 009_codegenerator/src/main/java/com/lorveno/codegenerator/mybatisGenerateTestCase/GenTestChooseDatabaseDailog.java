/*
 * Lets the user pick one of the project's configured databases for MyBatis test generation. The
 * combo box is filled from the ProjectDatasourceService state. An "add database" button opens a
 * ConfigPanel and appends the result to that list and to the combo box. On OK the selected entry
 * is stored for getChoosedDatabaseInfo; after cancel it stays null.
 */
package com.lorveno.codegenerator.mybatisGenerateTestCase;

import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.dbconfig.ConfigPanel;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class GenTestChooseDatabaseDailog extends DialogWrapper
{

    private Project myProject;

    private JComboBox myJcombox;

    private NewDatabaseInfo choosedDatabaseInfo;

    public GenTestChooseDatabaseDailog(Project project)
    {
        super(project, false);
        this.myProject = project;
        setTitle("choose database for mybatis");
        // init() builds the UI through createCenterPanel, which reads myProject, so the field must
        // be assigned first.
        init();
    }

    @Override
    protected JComponent createCenterPanel()
    {
        GridBagLayout layout = new GridBagLayout();
        JPanel jPanel = new JPanel(layout);
        GridBagConstraints bag = new GridBagConstraints();
        bag.gridx = 0;
        bag.gridy = 0;
        myJcombox = new JComboBox();
        ProjectDatasourceService datasourceService = ProjectDatasourceService.getInstance(myProject);
        // Entries are read once, when the panel is built.
        List<NewDatabaseInfo> databaseInfos = datasourceService.getState().getDatabaseInfos();
        if(databaseInfos.size() > 0){
            for (NewDatabaseInfo databaseInfo : databaseInfos) {
                myJcombox.addItem(databaseInfo);
            }
        }
        jPanel.add(myJcombox, bag);
        // Puts the button on the row below the combo box, reusing the same constraints object.
        bag.gridy ++;
        JButton jButton = new JButton("add database");
        jButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ConfigPanel view = new ConfigPanel(myProject, false);
                boolean b = view.showAndGet();
                // A cancelled ConfigPanel adds nothing.
                if(b ==false){
                    return;
                }else{
                    NewDatabaseInfo newDatabaseInfo = view.getDatabaseInfo();
                    // The new entry goes into the databaseInfos list taken from the service state,
                    // then into the combo box so it can be picked at once.
                    databaseInfos.add(newDatabaseInfo);
                    myJcombox.addItem(newDatabaseInfo);
                }
            }
        });
        jPanel.add(jButton, bag);
        return jPanel;
    }

    @Override
    protected void doOKAction()
    {
        // Returning without calling super.doOKAction keeps the dialog open after the error, so the
        // user can still add or pick a database.
        if (myJcombox.getSelectedItem() == null) {
            Messages.showErrorDialog(myProject, "please choose a database for test", "no database found");
            return;
        }
        choosedDatabaseInfo = (NewDatabaseInfo)myJcombox.getSelectedItem();
        super.doOKAction();
    }

    public NewDatabaseInfo getChoosedDatabaseInfo() {
        return choosedDatabaseInfo;
    }

    public void setChoosedDatabaseInfo(NewDatabaseInfo choosedDatabaseInfo) {
        this.choosedDatabaseInfo = choosedDatabaseInfo;
    }
}
