/*
 * Tracks a list of selected DatabaseInfo entries plus one current entry. addSelected keeps entries
 * unique by equals and moves a re-added entry to the end. removeSelected instead matches by the
 * NewDatabaseInfo each entry holds, and also drops the current entry on a match.
 */
package com.lorveno.codegenerator.completion4;

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.google.common.collect.Lists;

import java.util.List;

public class DefaultSelectionModel implements SelectionModel {

    private List<DatabaseInfo> selectedItems = Lists.newArrayList();

    private DatabaseInfo currentItem;

    @Override
    public synchronized void addSelected(DatabaseInfo selectedItem) {
        // Removing equal entries first means adding A, B, then A again leaves [B, A].
        selectedItems.removeIf(item -> item.equals(selectedItem));
        selectedItems.add(selectedItem);
    }

    @Override
    public synchronized void setCurrent(DatabaseInfo current) {
        currentItem = current;
    }

    @Override
    public void removeSelected(NewDatabaseInfo selectedItem) {
        selectedItems.removeIf(item -> selectedItem.equals(item.getNewDatabaseInfo()));
        if (currentItem != null && currentItem.getNewDatabaseInfo().equals(selectedItem)) {
            currentItem = null;
        }
    }

    @Override
    public List<DatabaseInfo> getSelected() {
        // Returns the live list, so callers see later changes; after clear, an earlier reference
        // keeps the old contents.
        return selectedItems;
    }

    @Override
    public DatabaseInfo getCurrent() {
        return currentItem;
    }

    @Override
    public void clear() {
        selectedItems = Lists.newArrayList();
        currentItem = null;
    }
}
