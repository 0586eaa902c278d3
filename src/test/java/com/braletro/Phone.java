package com.braletro;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    /** the stand-in server's output lines */
    public static final List<String> serverLog = new CopyOnWriteArrayList<>();

    public static synchronized void start() throws Exception {
        if (midlet != null)
            return;
        port = freePort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "-Djava.awt.headless=true", "stubs/VideoServer.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; )
                    serverLog.add(line);
            }
            catch (Exception exc) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "com.braletro.wyj.CmdProcessor"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && current() != null);
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor(() -> serverLog.size() > 0);
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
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

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
            if (condition.holds())
                return;
        fail("timed out");
    }
}
