/*
 * Shows a camera's JPEG frames. Its timer asks the listener for the next frame with cmdPrev. In
 * PTZ mode the arrow keys and the 1 and 3 keys report cmdPTZ with a move code: 1 up, 2 down,
 * 3 left, 4 right, 5 zoom in, 6 zoom out.
 */
package com.braletro.ctrl;

import com.braletro.form.FormListener;
import com.braletro.wyj.CmdProcessor;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VideoPlayer extends Canvas {

    public static final int PTZ_UP = 1;
    public static final int PTZ_DOWN = 2;
    public static final int PTZ_LEFT = 3;
    public static final int PTZ_RIGHT = 4;
    public static final int PTZ_ZOOMIN = 5;
    public static final int PTZ_ZOOMOUT = 6;

    private FormListener listener = null;
    private Image imgFrame = null;
    /**
     * Text drawn while there is no frame; InitDecodeWaitStr sets it and also drops the old frame,
     * so the wait text shows again.
     */
    private String strWait = null;
    private boolean bPTZ = false;
    private Timer timer = null;

    public VideoPlayer(FormListener listen) {
        listener = listen;
    }

    public void InitDecodeWaitStr() {
        strWait = "Connecting video...";
        imgFrame = null;
    }

    /** Decodes one JPEG frame and draws it: 0 when it drew, -1 when the bytes don't decode. */
    public int ShowByte(byte[] data, int nLen) {
        try {
            // When the bytes don't decode, createImage throws before the assignment, so the last
            // good frame stays on screen and no repaint is asked for.
            imgFrame = Image.createImage(data, 0, nLen);
        }
        catch (Exception exc) {
            return -1;
        }
        repaint();
        return 0;
    }

    public synchronized void TimerStart() {
        stop();
        timer = new Timer();
        // Asks for a frame at once and then every 200 ms; java.util.Timer runs its tasks on one
        // thread, so a slow frame request delays the next tick instead of overlapping it.
        timer.schedule(new TimerTask() {
            public void run() {
                // Each tick reports cmdPrev with a null window and status 1.
                listener.action(null, CmdProcessor.cmdPrev, 1, null, 1, null);
            }
        }, 0, 200);
    }

    public synchronized void stop() {
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    public void Destroy() {
        stop();
        imgFrame = null;
    }

    public void cmdPTZ() {
        // Toggles PTZ mode, and the repaint adds or removes the "PTZ" tag; keys do nothing while
        // the mode is off.
        bPTZ = !bPTZ;
        repaint();
    }

    protected void keyPressed(int keyCode) {
        if (!bPTZ)
            return;
        int nCode = 0;
        // The 1 and 3 keys are tested before getGameAction, so they always zoom, whatever game
        // action a device maps to them.
        if (keyCode == KEY_NUM1)
            nCode = PTZ_ZOOMIN;
        else if (keyCode == KEY_NUM3)
            nCode = PTZ_ZOOMOUT;
        else {
            int nAction = getGameAction(keyCode);
            if (nAction == UP)
                nCode = PTZ_UP;
            else if (nAction == DOWN)
                nCode = PTZ_DOWN;
            else if (nAction == LEFT)
                nCode = PTZ_LEFT;
            else if (nAction == RIGHT)
                nCode = PTZ_RIGHT;
        }
        // A key that maps to none of the six moves leaves nCode at 0 and sends nothing.
        if (nCode != 0)
            listener.action(null, CmdProcessor.cmdPTZ, nCode, null, 1, null);
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        if (imgFrame != null)
            g.drawImage(imgFrame, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        else
            g.drawString(strWait, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
        // Drawn after the frame, so the tag sits on top of it.
        if (bPTZ)
            g.drawString("PTZ", 2, 2, Graphics.LEFT | Graphics.TOP);
    }
}
