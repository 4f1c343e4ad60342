// Stand-in for the Database plugin's icons.DatabaseIcons (not served): the column icon.
package icons;

import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;

import javax.swing.Icon;

public final class DatabaseIcons {
    public static final Icon Col = IconManager.getInstance().getPlatformIcon(PlatformIcons.Field);

    private DatabaseIcons() {
    }
}
