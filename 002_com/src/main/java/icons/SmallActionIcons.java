/*
 * Exposes one shared action icon, loaded from a bundled SVG when the class initializes.
 */
package icons;

import com.lorveno.codegenerator.util.IconUtils;

import javax.swing.Icon;

public final class SmallActionIcons {

    public static final Icon actionSmall = IconUtils.loadIcon("/icons/action_small.svg");
}
