// Stand-in for the IDE's com.intellij.ui.AddEditDeleteListPanel (not in the kotlin-compiler jar): a titled list with
// add, edit and remove buttons.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class AddEditDeleteListPanel<T> extends JPanel {
    protected final DefaultListModel<T> myListModel = new DefaultListModel<>();
    protected final JList<T> myList = new JList<>(myListModel);

    public AddEditDeleteListPanel(String title, List<T> initialList) {
        super(new BorderLayout());
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
        if (initialList != null) {
            initialList.forEach(myListModel::addElement);
        }
        add(new JScrollPane(myList), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton add = new JButton("+");
        add.addActionListener(e -> addElement(findItemToAdd()));
        JButton edit = new JButton("Edit");
        edit.addActionListener(e -> {
            int index = myList.getSelectedIndex();
            if (index >= 0) {
                T item = editSelectedItem(myListModel.get(index));
                if (item != null) {
                    myListModel.set(index, item);
                }
            }
        });
        JButton remove = new JButton("-");
        // Only the first selected row is removed, while the IDE's panel removes every selected
        // row.
        remove.addActionListener(e -> {
            int index = myList.getSelectedIndex();
            if (index >= 0) {
                myListModel.remove(index);
            }
        });
        buttons.add(add);
        buttons.add(edit);
        buttons.add(remove);
        add(buttons, BorderLayout.SOUTH);
    }

    protected abstract T findItemToAdd();

    protected abstract T editSelectedItem(T item);

    protected void addElement(T item) {
        if (item != null) {
            myListModel.addElement(item);
        }
    }

    public List<T> getListItems() {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < myListModel.size(); i++) {
            items.add(myListModel.get(i));
        }
        return items;
    }
}
