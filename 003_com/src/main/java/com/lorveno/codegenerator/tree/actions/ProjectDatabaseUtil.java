/*
 * Resolves which database a project uses by reading the project profile from the project's
 * ProjectDatasourceService. A profile value equal to a fixed marker string defers to the global
 * profile from SettingsProvider. Any other value is returned as the project's own choice.
 */
package com.lorveno.codegenerator.tree.actions;

import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

public class ProjectDatabaseUtil {
   /**
    * Decoded at class load, then compared with the project profile's database to decide whether
    * the global setting applies.
    */
   private static final String globalDatabaseMarker = decode("");

   // XOR-decodes an obfuscated literal with a rotating seven-value key
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;
      do {
         int key;
         switch (index % 7) {
            case 0:
               key = 32;
               break;
            case 1:
               key = 113;
               break;
            case 2:
               key = 67;
               break;
            case 3:
               key = 49;
               break;
            case 4:
               key = 7;
               break;
            case 5:
               key = 60;
               break;
            default:
               key = 50;
               break;
         }
         // Characters are XORed in place with a mask that combines a fixed constant with a key
         // cycling by position modulo seven.
         chars[index] = (char) (chars[index] ^ (74 ^ key));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   public static String getDatabase2(Project project) {
      ProjectDatasourceService settings = (ProjectDatasourceService)ServiceManager.getService(project, ProjectDatasourceService.class);
      ProjectProfile profile;
      // A null state leads to a fresh empty profile; otherwise the stored profile is used.
      if (settings.getState() == null) {
         profile = new ProjectProfile();
         settings.getState().setProjectProfile(profile);
      } else {
         profile = settings.getState().getProjectProfile();
      }

      String database = profile.getDatabase();
      if (database.equals(globalDatabaseMarker)) {
         return SettingsProvider.getProfile().getDatabase();
      } else {
         database = profile.getDatabase();
         return database;
      }
   }
}
