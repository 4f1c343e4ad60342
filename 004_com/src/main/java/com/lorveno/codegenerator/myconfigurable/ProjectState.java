/*
 * A mutable bean. Its two lists and its map start empty rather than null, so a new state can be
 * filled without null checks. Its getters return the live collections, so a caller that changes
 * them changes the state itself. Its setters store whatever they are given, null included.
 */
package com.lorveno.codegenerator.myconfigurable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The project's saved state: its profile, the databases the user added (one of them active), and
 * the user names and passwords entered for the IDE's data sources, by URL.
 */
public class ProjectState {
    private ProjectProfile projectProfile;
    private List<NewDatabaseInfo> databaseInfos = new ArrayList<>();
    /**
     * Stored on its own and never checked against databaseInfos, so setting a list without this
     * entry leaves it unchanged.
     */
    private NewDatabaseInfo activeDatabaseInfo;
    /**
     * A setter that replaces this map drops every user name and password kept before.
     */
    private Map<String, IntellijDatabaseUserNameAndPassword> intellijDatabaseUserNameAndPasswordMap = new HashMap<>();
    private List<TestConfiguration> testConfigurations = new ArrayList<>();
    /**
     * Like the active database, this entry is not tied to testConfigurations and stays set if the
     * list is replaced.
     */
    private TestConfiguration lastUsedTestConfiguration;

    public ProjectProfile getProjectProfile() {
        return projectProfile;
    }

    public void setProjectProfile(ProjectProfile projectProfile) {
        this.projectProfile = projectProfile;
    }

    public List<NewDatabaseInfo> getDatabaseInfos() {
        return databaseInfos;
    }

    public void setDatabaseInfos(List<NewDatabaseInfo> databaseInfos) {
        this.databaseInfos = databaseInfos;
    }

    public NewDatabaseInfo getActiveDatabaseInfo() {
        return activeDatabaseInfo;
    }

    public void setActiveDatabaseInfo(NewDatabaseInfo activeDatabaseInfo) {
        this.activeDatabaseInfo = activeDatabaseInfo;
    }

    public Map<String, IntellijDatabaseUserNameAndPassword> getIntellijDatabaseUserNameAndPasswordMap() {
        return intellijDatabaseUserNameAndPasswordMap;
    }

    public void setIntellijDatabaseUserNameAndPasswordMap(Map<String, IntellijDatabaseUserNameAndPassword> map) {
        this.intellijDatabaseUserNameAndPasswordMap = map;
    }

    public List<TestConfiguration> getTestConfigurations() {
        return testConfigurations;
    }

    public void setTestConfigurations(List<TestConfiguration> testConfigurations) {
        this.testConfigurations = testConfigurations;
    }

    public TestConfiguration getLastUsedTestConfiguration() {
        return lastUsedTestConfiguration;
    }

    public void setLastUsedTestConfiguration(TestConfiguration lastUsedTestConfiguration) {
        this.lastUsedTestConfiguration = lastUsedTestConfiguration;
    }
}
