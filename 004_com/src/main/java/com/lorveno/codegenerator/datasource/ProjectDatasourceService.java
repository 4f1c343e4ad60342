/*
 * Keeps one ProjectState per project, and IntelliJ persists it to the XML file named in @State
 * through getState and loadState. getProjectState creates the state on first use and replaces a
 * null database list with an empty one, so callers such as getProfile and the datasource tree can
 * use the list directly. A static markers array is shared across the plugin; it starts as null and
 * other classes read it and replace it.
 */
package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.ProjectState;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@State(
        name = "MyBatisCodeHelperDatasource",
        storages = @Storage(
                file = "MyBatisCodeHelperDatasource.xml")
)
public class ProjectDatasourceService  implements PersistentStateComponent<ProjectState> {

    private ProjectState state ;
    private Project project;

    public ProjectDatasourceService(Project project) {
        this.project = project;
    }


    @Override
    public void loadState(ProjectState state) {
        // Replaces the state as a whole. If the loaded state has a null database list, the next
        // getProjectState call fills it in.
        setState(state);
    }

    @NotNull
        @Override
        public ProjectState getState() {
            // Goes through getProjectState, so the platform never gets a null state to save.
            return getProjectState();
        }

    @NotNull
    public static ProjectDatasourceService getInstance(Project project){
        return ServiceManager.getService(project, ProjectDatasourceService.class);
    }

    public static ProjectProfile getProfile(Project project) {
        ProjectDatasourceService projectDatasourceService = ServiceManager.getService(project, ProjectDatasourceService.class);
        ProjectProfile projectProfile = null;
        // Creates and stores a profile only when none exists, so later calls return that same
        // instance.
        if (projectDatasourceService.getProjectState().getProjectProfile() == null){
            projectProfile = new ProjectProfile();
            projectDatasourceService.getProjectState().setProjectProfile(projectProfile);
        } else {
            projectProfile = projectDatasourceService.getProjectState().getProjectProfile();
        }
        return projectProfile;
    }

    static {
        setMarkers(null);
    }




    @NotNull
    public ProjectState getProjectState(){
        // Creates the state lazily with an empty profile and list. This covers a service that was
        // never loaded from disk.
        if (state == null) {
            this.state = new ProjectState();
            state.setProjectProfile(new ProjectProfile());
            state.setDatabaseInfos(new ArrayList<>());
        }
        // init when use for nullpointerexception;
        if (this.state.getDatabaseInfos() == null) this.state.setDatabaseInfos(new ArrayList<>());
        return state;
    }

    public void setState(ProjectState state) {
        this.state = state;
    }


    /**
     * Static and shared by every project. DatasourceTreePanel stops its loops early whenever this
     * array is non-null.
     */
    private static ConfigHolder[] markers;

    public static void setMarkers(ConfigHolder[] holder) {
        markers = holder;
    }

    public static ConfigHolder[] getMarkers() {
        return markers;
    }

}
