package cn.com.evtevan.batslog.ui;

import com.intellij.openapi.project.Project;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * The button that shows the colour of a part of the log text (from start to end position) and, pressed, lets the
 * user choose another, which goes to the callback.
 */
public class ColorSettings extends JButton {

    private Color color;

    public ColorSettings(Project project, Color color, int startPosition, int endPosition, ValueCallback<Color> callback) {
        this.color = color;
        setForeground(color);
        addActionListener(e -> {
            // The dialog's title is the button text, and the current colour is preselected.
            Color chosen = JColorChooser.showDialog(this, getText(), this.color);
            // Null means the chooser was cancelled: the colour stays and the callback is not
            // called.
            if (chosen != null) {
                this.color = chosen;
                setForeground(chosen);
                if (callback != null) {
                    callback.a(chosen);
                }
            }
        });
    }
}
