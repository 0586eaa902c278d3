/*
 * The MIDlet and the one controller: it creates the forms, joins them, and runs each job the
 * forms report through action, asking the video server on a thread of its own.
 *
 * The protocol: HTTP POST to http://address:port/PATH. The body is written with DataOutputStream
 * and starts with the user name and the password (writeUTF each); the answer is read with
 * DataInputStream. 403 means a wrong user or password, 404 an unknown server or camera.
 *   /login -> int n, n x (UTF name, UTF ip, int cameras, int type)
 *   /cameras + UTF serverIp -> int n, n x (int index, UTF description)
 *   /frame + UTF serverIp, int camera, int width, int height, int quality -> JPEG bytes
 *   /ptz + UTF serverIp, int camera, int code (see VideoPlayer) -> empty
 */
package com.braletro.wyj;

import com.braletro.ctrl.FlashCtrl;
import com.braletro.data.CameraInfo;
import com.braletro.data.LoginInfo;
import com.braletro.data.ServerInfo;
import com.braletro.exception.JstException;
import com.braletro.form.BaseWnd;
import com.braletro.form.FormCamera;
import com.braletro.form.FormFlash;
import com.braletro.form.FormListener;
import com.braletro.form.FormLogin;
import com.braletro.form.FormServer;
import com.braletro.form.FormVideo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Each public Command is compared by identity in action, so forms must report these very
 * instances; a new Command with the same label would match no branch.
 */
public class CmdProcessor extends MIDlet implements FormListener {

    public static final Command cmdPrev = new Command("Preview", Command.OK, 1);
    public static final Command cmdCancel = new Command("Cancel", Command.BACK, 1);
    public static final Command cmdLogin = new Command("Login", Command.OK, 1);
    public static final Command cmdExit = new Command("Exit", Command.EXIT, 1);
    public static final Command cmdPTZ = new Command("PTZ", Command.SCREEN, 2);
    public static final Command cmdPlay = new Command("Play", Command.SCREEN, 1);
    public static final Command cmdPause = new Command("Pause", Command.SCREEN, 1);

    private Display display = null;
    private FormLogin formLogin = null;
    private FormFlash formFlash = null;
    private FormServer formServer = null;
    private FormCamera formCamera = null;
    private FormVideo formVideo = null;

    private LoginInfo loginInfo = null;
    // the server whose cameras are listed or played
    private ServerInfo serverObj = null;
    // Cancel moves the request number on, so that the answer of an older request is dropped.
    private int nRequest = 0;
    /**
     * Set by Pause and Play and cleared for each new camera; while it is true the player's ticks
     * fetch no frame.
     */
    private boolean bPause = false;

    protected void startApp() {
        // startApp runs again when the MIDlet resumes after a pause, so the forms are built only
        // on the first call.
        if (display != null)
            return;
        display = Display.getDisplay(this);
        formFlash = new FormFlash(this, display, null, null);
        try {
            formLogin = new FormLogin(this, display, null, "localhost", "8080", "60");
        }
        catch (JstException exc) {
            // Without the login settings no other form is built: those fields stay null and only
            // the failure screen is shown.
            formFlash.SetShowCase(FlashCtrl.FLASH_INITFAIL, null, null);
            formFlash.ShowForm();
            return;
        }
        formServer = new FormServer(this, display, formLogin);
        formCamera = new FormCamera(this, display, formServer);
        formVideo = new FormVideo(this, display, formCamera);
        formLogin.ShowForm();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (formVideo != null)
            formVideo.Destroy();
    }

    public void action(BaseWnd wnd, Command cmd, int status, Object userObj, int reserve, Object res) {
        // Exit runs destroyApp itself, because notifyDestroyed does not call it.
        if (cmd == cmdExit) {
            destroyApp(true);
            notifyDestroyed();
        }
        else if (cmd == cmdLogin) {
            loginInfo = (LoginInfo)userObj;
            // The wait screen and the request number come first, on the event thread; the HTTP
            // call then runs on its own thread, so the event thread is not held during the
            // request.
            final int nId = ShowWait(formLogin);
            new Thread() {
                public void run() {
                    DoLogin(nId);
                }
            }.start();
        }
        else if (cmd == cmdCancel) {
            // Moving the request number on makes any answer still in flight stale, so its Do
            // method drops it; the wait animation is stopped only if that screen was ever built.
            NextRequest();
            if (formFlash.GetGUI() != null)
                formFlash.Stop();
            // Leaving the video screen also stops its frame timer.
            if (wnd == formVideo)
                formVideo.stop();
        }
        else if (cmd == cmdPrev && wnd == formServer) {
            final ServerInfo server = (ServerInfo)userObj;
            final int nId = ShowWait(formServer);
            new Thread() {
                public void run() {
                    DoCameras(nId, server);
                }
            }.start();
        }
        else if (cmd == cmdPrev && wnd == formCamera) {
            // serverObj is kept for DoFrame and the PTZ post, which read its IP on other threads.
            serverObj = (ServerInfo)userObj;
            bPause = false;
            formVideo.SetTitleCamObj(serverObj.getServerName(), (CameraInfo)res);
            formVideo.ShowForm();
        }
        else if (cmd == cmdPrev && wnd == formVideo) {
            // comes on the player's timer thread, so one frame is asked at a time
            if (!bPause)
                DoFrame(GetRequest(), (CameraInfo)userObj);
        }
        else if (cmd == cmdPause || cmd == cmdPlay) {
            bPause = (cmd == cmdPause);
        }
        else if (cmd == cmdPTZ) {
            // For PTZ, userObj is read as the camera and status as the move code; the post runs on
            // its own thread, and a failure is only printed.
            final int nCamera = ((CameraInfo)userObj).getCamIndex();
            final int nCode = status;
            new Thread() {
                public void run() {
                    try {
                        Post("/ptz", serverObj.getServerIp(), new int[] {nCamera, nCode});
                    }
                    catch (IOException exc) {
                        System.out.println("PTZ failed: " + exc.getMessage());
                    }
                }
            }.start();
        }
    }

    /**
     * Synchronized because the event thread, the worker threads and the player's timer thread all
     * read or move the number.
     */
    private synchronized int NextRequest() {
        return ++nRequest;
    }

    private synchronized int GetRequest() {
        return nRequest;
    }

    private int ShowWait(BaseWnd backWnd) {
        formFlash.SetShowCase(FlashCtrl.FLASH_WAIT, backWnd, null);
        formFlash.ShowForm();
        formFlash.Start();
        // The number is taken after the wait screen shows; the worker gets it and compares it with
        // GetRequest once its answer arrives.
        return NextRequest();
    }

    private void DoLogin(int nId) {
        Vector vecServer = new Vector();
        String strError = null;
        try {
            DataInputStream in = Post("/login", null, null);
            // The answer is a count followed by that many records; a short answer throws
            // EOFException, which is an IOException, so it reports as a login failure.
            int nNum = in.readInt();
            for (int i = 0; i < nNum; i++)
                vecServer.addElement(new ServerInfo(in.readUTF(), in.readUTF(), in.readInt(), in.readInt()));
        }
        catch (IOException exc) {
            strError = exc.getMessage();
        }
        // Example: login takes request 3, the user cancels and the number becomes 4; when
        // DoLogin(3) comes back from the network it stops here and leaves the screens alone.
        if (nId != GetRequest())
            return;
        formFlash.Stop();
        if (strError == null) {
            formServer.AddVectorItem(vecServer);
            formServer.ShowForm();
        }
        else {
            formLogin.ShowForm();
            formLogin.setState("Login failed: " + strError);
        }
    }

    private void DoCameras(int nId, ServerInfo server) {
        Vector vecCamera = new Vector();
        try {
            DataInputStream in = Post("/cameras", server.getServerIp(), null);
            int nNum = in.readInt();
            for (int i = 0; i < nNum; i++)
                vecCamera.addElement(new CameraInfo(in.readInt(), in.readUTF()));
        }
        catch (IOException exc) {
            // null marks the failure, so an empty camera list still counts as success.
            vecCamera = null;
        }
        if (nId != GetRequest())
            return;
        formFlash.Stop();
        if (vecCamera != null) {
            formCamera.SetServerObj(server);
            formCamera.AddAllItem(vecCamera);
            formCamera.ShowForm();
        }
        else {
            // A failed camera request shows the failure screen, with formServer as the window to
            // go back to.
            formFlash.SetShowCase(FlashCtrl.FLASH_REQFAIL, formServer, null);
            formFlash.ShowForm();
        }
    }

    private void DoFrame(int nId, CameraInfo camera) {
        try {
            int[] params = {camera.getCamIndex(), Integer.parseInt(loginInfo.getVideoWidth()),
                    Integer.parseInt(loginInfo.getVideoHeight()), Integer.parseInt(loginInfo.getQuality())};
            DataInputStream in = Post("/frame", serverObj.getServerIp(), params);
            // available gives the whole answer here, because Post returns a stream over a byte
            // array that was already read in full.
            byte[] data = new byte[in.available()];
            in.readFully(data);
            // The number was read just before this call, so the check drops a frame only when
            // Cancel came during the post.
            if (nId == GetRequest())
                formVideo.ShowByte(data, data.length);
        }
        catch (IOException exc) {
            System.out.println("Frame failed: " + exc.getMessage());
        }
    }

    // posts user, password, server IP (when not null) and numbers; returns the answer
    private DataInputStream Post(String strPath, String strServerIp, int[] params) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The body order must match the server's parsing: user, password, then the server IP when
        // given, then the numbers as 4-byte ints.
        out.writeUTF(loginInfo.getServerUserName());
        out.writeUTF(loginInfo.getServerUserPass());
        if (strServerIp != null)
            out.writeUTF(strServerIp);
        for (int i = 0; params != null && i < params.length; i++)
            out.writeInt(params[i]);
        byte[] body = bytes.toByteArray();

        HttpConnection conn = (HttpConnection)Connector.open("http://" + loginInfo.getServerIp() + ":"
                + loginInfo.getServerPort() + strPath);
        try {
            conn.setRequestMethod(HttpConnection.POST);
            OutputStream os = conn.openOutputStream();
            os.write(body);
            os.close();
            // getResponseCode sends the request and reads the status; 403 gets its own message,
            // and any other status but 200, 404 included, is reported by its code.
            int nCode = conn.getResponseCode();
            if (nCode == HttpConnection.HTTP_FORBIDDEN)
                throw new IOException("Wrong user or password");
            if (nCode != HttpConnection.HTTP_OK)
                throw new IOException("Server answered " + nCode);
            InputStream is = conn.openInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int nRead;
            // The whole answer is buffered before returning, so the connection can close in
            // finally and the caller parses after it is gone.
            while ((nRead = is.read(buf)) > 0)
                answer.write(buf, 0, nRead);
            is.close();
            return new DataInputStream(new ByteArrayInputStream(answer.toByteArray()));
        }
        finally {
            conn.close();
        }
    }
}
