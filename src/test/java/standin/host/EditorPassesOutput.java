package standin.host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the editor's passes print for a file at a caret, as the host's options run them ("--choose" and "--fix" take a value). */
public final class EditorPassesOutput {
    private EditorPassesOutput() {
    }

    /** On the sample project, opened for the passes and closed after them (the files they change are not saved). */
    public static String onSample(String file, String caret, String... passes) {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            return of(host, file, caret, passes);
        } finally {
            host.close();
        }
    }

    public static String of(StandInHost host, String file, String caret, String... passes) {
        // Insertion order keeps the passes in the order they were given.
        Map<String, String> options = new LinkedHashMap<>();
        for (int i = 0; i < passes.length; i++) {
            // "--choose" and "--fix" take the next entry as their value, and ++i skips past it;
            // other passes map to null. For example, ("--fix", "x", "--markers") gives {--fix=x,
            // --markers=null}.
            options.put(passes[i], passes[i].matches("--choose|--fix") ? passes[++i] : null);
        }
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            EditorPasses.run(host, Path.of(file), caret, options);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
