package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.myconfigurable.ProjectProfile;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProjectDatasourceServiceTest {

    /**
     * JUnit supplies a new directory for each test, so no saved state carries over from one test
     * to the next.
     */
    @TempDir
    Path projectDir;

    @Test
    void profileTheCallersReadIsSavedWithTheProjectAndComesBackOnReopen() {
        StandInHost host = StandInHost.start(projectDir);
        ProjectProfile profile = ProjectDatasourceService.getProfile(host.getProject());
        profile.setJavaModelPackage("com.demo.model");
        profile.setXmlMapperPath("src/main/resources/mapper");
        // The state file is checked only after this host closes. A second host on the same
        // directory then reads the values back.
        host.close();
        assertTrue(Files.isRegularFile(projectDir.resolve(".idea/MyBatisCodeHelperDatasource.xml")));

        host = StandInHost.start(projectDir);
        try {
            ProjectProfile reopened = ProjectDatasourceService.getProfile(host.getProject());
            assertEquals("com.demo.model", reopened.getJavaModelPackage());
            assertEquals("src/main/resources/mapper", reopened.getXmlMapperPath());
        } finally {
            host.close();
        }
    }

    @Test
    void aSavedStateWithoutAProfileGetsOneThatIsSavedWithIt() throws Exception {
        // a saved state with no profile in it, only the credentials of an IDE data source
        Files.createDirectories(projectDir.resolve(".idea"));
        // Written before any host starts, so the service finds it as the project's saved state on
        // load.
        Files.writeString(projectDir.resolve(".idea/MyBatisCodeHelperDatasource.xml"), """
                <java class="java.beans.XMLDecoder">
                 <object class="com.lorveno.codegenerator.myconfigurable.ProjectState">
                  <void property="intellijDatabaseUserNameAndPasswordMap">
                   <void method="put">
                    <string>jdbc:mariadb://127.0.0.1:3306/mybatis_test</string>
                    <object class="com.lorveno.codegenerator.myconfigurable.IntellijDatabaseUserNameAndPassword">
                     <void property="userName"><string>mybatis</string></void>
                    </object>
                   </void>
                  </void>
                 </object>
                </java>
                """);
        StandInHost host = StandInHost.start(projectDir);
        try {
            ProjectProfile profile = ProjectDatasourceService.getProfile(host.getProject());
            assertNotNull(profile);
            // assertSame, not assertEquals: the profile returned must be the very object stored in
            // the state. As the first test shows, edits made to it are what gets saved.
            assertSame(profile, ProjectDatasourceService.getInstance(host.getProject()).getProjectState().getProjectProfile());
        } finally {
            host.close();
        }
    }
}
