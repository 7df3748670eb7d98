package com.bd0518.pulse_trims;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// The test runtime's SLF4J binding prints to System.err, so swapping it shows what was logged
final class TestLog {

    static String stderrOf(Runnable action) {
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setErr(stderr);
        }
        return log.toString();
    }
}
