/*
 * Drives the MIDlet in MicroEmulator through its screens, against the video server that Phone
 * starts, and checks forms, lists, drawn pixels and the server's log. backToLogin presses Cancel
 * until the login form shows; login, servers and video fill the seven fields and walk forward to
 * the server list and then the player. The tests run in name order and share one MIDlet, so
 * zExitDestroysTheMidlet is named to run last.
 */
package com.braletro;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.braletro.data.ServerInfo;
import com.braletro.form.FormCamera;
import com.braletro.form.FormServer;
import com.braletro.wyj.CmdProcessor;

/** Drives the MIDlet's screens as a user does, against the stand-in video server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CmdProcessorTest {

    @Before
    public void backToLogin() throws Exception {
        Phone.start();
        // Each Cancel gets 200 ms to take effect before the title is checked again.
        while (!"Login server".equals(Phone.current().getTitle())) {
            Phone.command(CmdProcessor.cmdCancel);
            Thread.sleep(200);
        }
    }

    static void login(int port, String pass, String quality) {
        Form form = (Form)Phone.current();
        String[] values = {"localhost", String.valueOf(port), "admin", pass, "100", "60", quality};
        for (int i = 0; i < values.length; i++)
            ((TextField)form.get(i)).setString(values[i]);
        Phone.command(CmdProcessor.cmdLogin);
    }

    static List servers() throws Exception {
        login(Phone.port, "1234", "60");
        Phone.waitFor(() -> "Server Info List".equals(Phone.current().getTitle()));
        return (List)Phone.current();
    }

    static Canvas video(int server) throws Exception {
        servers().setSelectedIndex(server, true);
        Phone.command(CmdProcessor.cmdPrev);
        Phone.waitFor(() -> "Camera list".equals(Phone.current().getTitle()));
        Phone.command(CmdProcessor.cmdPrev);
        // A non-null title tells the player apart from the wait screen, which is also a Canvas but
        // is given no title.
        Phone.waitFor(() -> Phone.current() instanceof Canvas && Phone.current().getTitle() != null);
        return (Canvas)Phone.current();
    }

    static int[] screenshot(Canvas canvas) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Paints the current screen through MicroEmulator into an image of the canvas's size and
        // reads it row by row, so pixel (x, y) is rgb[y * width + x].
        Phone.access().paint(image.getGraphics());
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void startShowsTheLoginForm() {
        assertEquals("Addr", ((Form)Phone.current()).get(0).getLabel());
    }

    @Test
    public void loginListsTheServersAndNamesTheUnnamedByIp() throws Exception {
        List list = servers();
        assertEquals(3, list.size());
        assertEquals("  Depot(Camera num:3)", list.getString(1));
        assertEquals("  127.0.0.4(Camera num:1)", list.getString(2));
    }

    @Test
    public void loginWithAnEmptyQualityListsTheServers() throws Exception {
        // Login posts only the user and the password, so an empty quality does not stop it.
        login(Phone.port, "1234", "");
        Phone.waitFor(() -> "Server Info List".equals(Phone.current().getTitle()));
    }

    @Test
    public void previewOnAnEmptyListStaysPut() {
        // Built with a null listener and display and never shown; Preview on an empty list must
        // simply return without error.
        FormServer servers = new FormServer(null, null, null);
        servers.AddVectorItem(new Vector());
        servers.commandAction(CmdProcessor.cmdPrev, null);
        FormCamera cameras = new FormCamera(null, null, null);
        cameras.SetServerObj(new ServerInfo("Office", "127.0.0.2", 0, 0));
        cameras.AddAllItem(new Vector());
        cameras.commandAction(CmdProcessor.cmdPrev, null);
    }

    @Test
    public void wrongPasswordReturnsToLoginWithTheReason() throws Exception {
        login(Phone.port, "wrong", "60");
        Phone.waitFor(() -> {
            if (!(Phone.current() instanceof Form))
                return false;
            Form form = (Form)Phone.current();
            // More than seven items means a status item follows the fields, and its label must
            // carry the message that Post gave the 403.
            return form.size() > 7 && form.get(form.size() - 1).getLabel().contains("Wrong user or password");
        });
    }

    @Test
    public void previewListsTheServersCameras() throws Exception {
        servers().setSelectedIndex(1, true);
        Phone.command(CmdProcessor.cmdPrev);
        Phone.waitFor(() -> "Camera list".equals(Phone.current().getTitle()));
        Form form = (Form)Phone.current();
        assertEquals("Depot", ((StringItem)form.get(0)).getText());
        ChoiceGroup cameras = (ChoiceGroup)form.get(1);
        assertEquals(3, cameras.size());
        assertEquals("Dock", cameras.getString(2));
    }

    @Test
    public void cameraPreviewDrawsFramesOfTheTypedSize() throws Exception {
        Canvas canvas = video(0);
        assertEquals("Office : Front door", canvas.getTitle());
        int w = canvas.getWidth(), cx = w / 2, cy = canvas.getHeight() / 2;
        // A 100 by 60 frame centred at (cx, cy) covers cx-50 to cx+49 and cy-30 to cy+29, so cx+49
        // on row cy+29 is its corner pixel, while cx+52 or row cy+32 lies outside it on the black
        // background.
        Phone.waitFor(() -> isFrame(screenshot(canvas)[(cy + 29) * w + cx + 49]));
        int[] rgb = screenshot(canvas);
        assertTrue(isFrame(rgb[(cy - 29) * w + cx + 49]));
        assertEquals(0, rgb[(cy + 29) * w + cx + 52] & 0xffffff);
        assertEquals(0, rgb[(cy + 32) * w + cx + 40] & 0xffffff);
    }

    /** the stand-in server's frame background */
    static boolean isFrame(int rgb) {
        int green = (rgb >> 8) & 0xff;
        return green > 40 && green < 90;
    }

    @Test
    public void pauseStopsFramesAndPlayResumesThem() throws Exception {
        Canvas canvas = video(0);
        Phone.waitFor(() -> isFrame(screenshot(canvas)[canvas.getHeight() / 2 * canvas.getWidth() + canvas.getWidth() / 2 + 45]));
        Phone.command(CmdProcessor.cmdPause);
        // The first half second lets a frame already requested land; after that, two screenshots
        // 1.5 s apart must match.
        Thread.sleep(500);
        int[] paused = screenshot(canvas);
        Thread.sleep(1500);
        assertArrayEquals(paused, screenshot(canvas));
        Phone.command(CmdProcessor.cmdPlay);
        Phone.waitFor(() -> !Arrays.equals(paused, screenshot(canvas)));
    }

    @Test
    public void ptzKeysReachTheServerOnlyInPtzMode() throws Exception {
        Canvas canvas = video(1);
        // This LEFT press comes before PTZ mode, so it must send nothing; the first ptz line
        // logged is then the RIGHT press, code 4.
        Phone.access().keyPressed(canvas.getKeyCode(Canvas.LEFT));
        Thread.sleep(500);
        Phone.command(CmdProcessor.cmdPTZ);
        Phone.access().keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        Phone.waitFor(() -> Phone.serverLog().contains("ptz 127.0.0.3 0 code 4 pan 1 tilt 0 zoom 1"));
        // KEY_NUM1 maps to zoom in, code 5.
        Phone.access().keyPressed(Canvas.KEY_NUM1);
        Phone.waitFor(() -> Phone.serverLog().contains("ptz 127.0.0.3 0 code 5 pan 1 tilt 0 zoom 2"));
        // Turns PTZ mode off again.
        Phone.command(CmdProcessor.cmdPTZ);
    }

    @Test
    public void cancelOnTheWaitScreenDropsTheAnswer() throws Exception {
        // a server that never answers; closing it resets the request after the cancel
        try (ServerSocket late = new ServerSocket(0)) {
            login(late.getLocalPort(), "1234", "60");
            Phone.waitFor(() -> Phone.current() instanceof Canvas);
            Phone.command(CmdProcessor.cmdCancel);
            Phone.waitFor(() -> "Login server".equals(Phone.current().getTitle()));
        }
        Thread.sleep(500);
        // Seven items means no failure status was added: the closed socket made the stale login
        // fail, and DoLogin dropped it.
        assertEquals(7, ((Form)Phone.current()).size());
    }

    @Test
    public void zExitDestroysTheMidlet() throws Exception {
        Phone.command(CmdProcessor.cmdExit);
        // Exit ends the shared MIDlet, so no test can run after this one.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
    }
}
