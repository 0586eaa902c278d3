/*
 * Only start builds anything; every other helper reaches the running MIDlet through MIDletBridge
 * on each call, so it sees whatever screen is current. waitFor is how the tests keep pace with the
 * MIDlet's worker threads and the server.
 */
package com.braletro;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Runs the MIDlet in MicroEmulator once per JVM, and the stand-in video server beside it. */
public class Phone {

    public static MIDlet midlet;
    public static int port;
    static final File log = new File("target/server.log");

    public static synchronized void start() throws Exception {
        // A second call returns at once, so @Before can call it for every test.
        if (midlet != null)
            return;
        // Borrows a free port and closes it again, so the server process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the server as a single Java source file in its own JVM, with its output written to
        // target/server.log.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "stubs/VideoServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // With RMS in memory, no login record survives from earlier runs, so LoginInfo starts from
        // its defaults.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "com.braletro.wyj.CmdProcessor"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && current() != null);
        midlet = MIDletBridge.getCurrentMIDlet();
        // The server's log mentioning the port is taken as the sign that it is listening.
        waitFor(() -> serverLog().contains("port"));
    }

    /** what the stand-in server printed */
    public static String serverLog() throws Exception {
        return new String(Files.readAllBytes(log.toPath()));
    }

    public static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    public static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Fires a command on the current screen, as a user would. */
    public static void command(Command cmd) {
        access().commandAction(cmd, current());
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 10 s; an exception thrown by the condition ends the wait at
        // once.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
            if (condition.call())
                return;
        fail("timed out");
    }
}
