/*
 * Keeps an in-memory list of DatabaseInfo objects plus one current selection, behind the
 * DatabaseInfoRegistry contract. Adding replaces any equal entry. Removing matches entries by
 * their NewDatabaseInfo and clears the current selection when it matches.
 */
package com.lorveno.codegenerator.view.editor;

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.google.common.collect.Lists;

import java.util.List;

public class DatabaseInfoHolder implements DatabaseInfoRegistry {



    private List<DatabaseInfo> infos = Lists.newArrayList();
    private DatabaseInfo currentInfo ;
    @Override
    public synchronized void addDatabaseInfo(DatabaseInfo databaseInfo){
        // Dropping equal entries before appending keeps one copy per value and moves a re-added
        // entry to the end.
        this.infos.removeIf(e -> e.equals(databaseInfo));
        this.infos.add(databaseInfo);
    }


    @Override
    public synchronized void setCurrentDatabaseInfo(DatabaseInfo databaseInfo){
        this.currentInfo = databaseInfo;
    }

    @Override
    public void removeDatabaseInfo(NewDatabaseInfo databaseInfo) {
        // Matching goes through each entry's getNewDatabaseInfo, not DatabaseInfo equality.
        this.infos.removeIf(e -> databaseInfo.equals(e.getNewDatabaseInfo()));
        if(this.currentInfo != null && this.currentInfo.getNewDatabaseInfo().equals(databaseInfo)){
            this.currentInfo = null;
        }
    }

    @Override
    public List<DatabaseInfo> getDatabaseInfos() {
        return infos;
    }

    @Override
    public DatabaseInfo getCurrentDatabaseInfo() {
        return currentInfo;
    }

    @Override
    public void clear(){
        // A fresh list is assigned rather than emptying the old one, so lists handed out earlier
        // keep their contents.
        this.infos = Lists.newArrayList();
        this.currentInfo = null;
    }


}
