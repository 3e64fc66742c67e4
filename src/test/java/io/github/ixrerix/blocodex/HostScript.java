package io.github.ixrerix.blocodex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.loader.host.ExampleHost;

/** Runs lines through the example host, as a session file would, and returns what it printed. */
final class HostScript {
    private HostScript() {
    }

    static String run(Path worldDir, String... lines) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ExampleHost.launch(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)),
                new PrintStream(output, true, StandardCharsets.UTF_8), worldDir);
        return output.toString(StandardCharsets.UTF_8);
    }

    /** The output from the echo of the given host line on. */
    static String after(String output, String line) {
        int start = output.indexOf("> " + line + "\n");
        assertTrue(start >= 0, line);
        return output.substring(start);
    }
}
