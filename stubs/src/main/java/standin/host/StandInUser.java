// Part of the stand-in host: the user's part in front of the IDE. What the IDE would show (dialogs, messages,
// notifications, navigation, the clipboard, opened URLs) is printed, and each dialog is answered as the host's
// options say: --ok presses OK/Yes on it with the values it shows, --input TEXT answers the next input dialog or
// chooser; without them the dialog is cancelled. --pictures DIR writes each dialog's panel as a PNG before it is answered.
package standin.host;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

public final class StandInUser {
    /** --ok: each dialog is answered OK/Yes with the values it shows. */
    public static volatile boolean ok;
    /** --input TEXT (each given once): the answers of the input dialogs and choosers, in turn. */
    public static final Deque<String> inputs = new ArrayDeque<>();
    /** --pictures DIR: where each dialog's picture goes; none when null. */
    public static volatile Path pictures;
    private static int pictureCount;

    private StandInUser() {
    }

    /** Prints what the IDE shows: a kind ("message", "notification", …), its title and its text. */
    public static void shows(String kind, String title, String text) {
        System.out.println(kind + (title == null || title.isEmpty() ? "" : " \"" + title + "\"") + (text == null ? "" : ": " + text));
    }

    /** A question (OK/Cancel, Yes/No) shown: answered yes with --ok. */
    public static boolean asks(String kind, String title, String text) {
        shows(kind, title, text);
        System.out.println("  answered " + (ok ? "yes" : "no (cancelled)"));
        return ok;
    }

    /** An input shown with a value filled in: the next --input, else with --ok the value shown, else cancelled (null). */
    public static String input(String kind, String title, String text, String shownValue) {
        shows(kind, title, text);
        String answer = !inputs.isEmpty() ? inputs.poll() : ok ? shownValue : null;
        System.out.println("  answered " + (answer == null ? "cancel" : "\"" + answer + "\""));
        return answer;
    }

    /** Writes the panel, laid out at its preferred size, as the next picture of --pictures. */
    public static void picture(String title, Component panel) {
        if (pictures == null || panel == null) {
            return;
        }
        Dimension size = panel.getPreferredSize();
        panel.setSize(Math.max(size.width, 1), Math.max(size.height, 1));
        layOut(panel);
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        panel.printAll(graphics);
        graphics.dispose();
        String name = String.format("%02d-%s.png", ++pictureCount, (title == null || title.isBlank() ? "dialog" : title).replaceAll("[^\\w.-]+", "_"));
        try {
            Files.createDirectories(pictures);
            ImageIO.write(image, "png", pictures.resolve(name).toFile());
            System.out.println("  picture " + pictures.resolve(name));
        } catch (IOException e) {
            System.out.println("  picture not written: " + e);
        }
    }

    private static void layOut(Component component) {
        component.doLayout();
        if (component instanceof JComponent) {
            ((JComponent) component).setDoubleBuffered(false);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                layOut(child);
            }
        }
    }
}
