/*
 * Shows a modal IntelliJ dialog whose two radio buttons choose insert or update mode, then opens a
 * second dialog for that mode when OK is pressed. In insert mode a GenSqlDialog runs, and if it is
 * confirmed its generated ExportSettings are kept for getResult. In update mode an XmlPathPanel
 * runs instead. The mode starts as INSERT and changes through setMode, applyMode or the listeners,
 * which are given this dialog. Title, radio labels and OK text come from a static string table
 * filled once at class load.
 */
package com.lorveno.codegenerator.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.Nullable;

public class InsertOrUpdateDialog extends DialogWrapper {

    private Project project;

    private PsiClass psiClass;

    private ExportSettings result;

    private List<PsiField> fields;

    private OperationType mode=OperationType.INSERT;

    /**
     * Index 0 is the title, 1 and 2 the radio labels, and 3 the OK button text.
     */
    private static final String[] strings;

    // unpacks the string table, which is stored in two parts
    static {
        String[] decoded=new String[4];
        int count=0;
        String packed="";
        int packedLength=""
                .length();
        char chunkLength='\u001b';
        int offset=-1;
        int seed=41;
        boolean lastPart=false;
        while (true) {
            offset++;
            char[] chars=packed.substring(offset,offset+chunkLength).toCharArray();
            for (int index=0; index<chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key=98;
                        break;
                    case 1:
                        key=124;
                        break;
                    case 2:
                        key=119;
                        break;
                    case 3:
                        key=69;
                        break;
                    case 4:
                        key=54;
                        break;
                    case 5:
                        key=83;
                        break;
                    default:
                        key=23;
                        break;
                }
                // Each character is XORed with the part's seed combined with a key that repeats
                // every seven positions, so the result depends on position.
                chars[index]=(char) (chars[index] ^ (seed ^ key));
            }
            decoded[count++]=new String(chars).intern();
            // The character after a chunk gives the next chunk's length. When the first part runs
            // out, the second part is read with its own seed, and lastPart stops the loop after
            // it.
            if((offset+=chunkLength)<packedLength){
                chunkLength=packed.charAt(offset);
                continue;
            }
            if(lastPart){
                break;
            }
            packed="";
            packedLength=""
                    .length();
            chunkLength=',';
            offset=-1;
            seed=48;
            lastPart=true;
        }
        strings=decoded;
    }



    public InsertOrUpdateDialog(Project project,PsiClass psiClass,List<PsiField> fields) {
        super(project, true);
        this.project=project;
        this.psiClass=psiClass;
        this.fields=fields;
        setTitle(strings[0]);
        setOKButtonText(strings[3]);
        // init must come after the fields, title and OK text are set, because DialogWrapper builds
        // the content, including createCenterPanel, during init.
        init();
    }


    public OperationType getMode() {
        return mode;
    }

    public void setMode(OperationType mode) {
        this.mode = mode;
    }

    @Override
    protected void doOKAction() {

        int[] flags = ColumnConfig.getFlags();

        if(mode==OperationType.INSERT){
            GenSqlDialog genSqlDialog = new GenSqlDialog(project, psiClass, fields);
            // Cancelling the SQL dialog returns without closing this one, so the user can pick
            // again.
            if(!genSqlDialog.showAndGet()){
                return ;
            }
            result=genSqlDialog.getGeneratedResult();

            super.doOKAction();
            // When flags is null, control falls through to the update check. That check fails
            // while the mode is INSERT, so the end result is the same.
            if(flags!=null){
                return ;
            }

        }

        // Update mode closes this dialog only after the XML path panel is confirmed, and it leaves
        // result unchanged.
        if(mode==OperationType.UPDATE){
            XmlPathPanel x = new XmlPathPanel(project,psiClass,fields);
            if(!x.showAndGet()){
                return ;
            }
            super.doOKAction();
        }
    }

    public ExportSettings getResult() {
        return result;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel p=new JPanel();
        p.setLayout(new GridBagLayout());

        GridBagConstraints gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=0;

        // The shared ButtonGroup keeps exactly one button selected. The insert button starts
        // selected to match the default mode.
        ButtonGroup radioGroup=new ButtonGroup();
        JRadioButton r0=new JRadioButton(strings[1],true);
        r0.addActionListener(new InsertModeListener(this));
        radioGroup.add(r0);
        p.add(r0,gc);

        // Same row, next column.
        gc.gridx=1;
        JRadioButton r1=new JRadioButton(strings[2]);
        radioGroup.add(r1);
        r1.addActionListener(new UpdateModeListener(this));
        p.add(r1,gc);
        return p;
    }

    /**
     * Sets the mode on the given dialog and returns it, so same-package code holding a dialog
     * reference can set the mode and use the value in one expression.
     */
    static OperationType applyMode(InsertOrUpdateDialog dialog, OperationType mode) {
        dialog.mode = mode;
        return mode;
    }


}
