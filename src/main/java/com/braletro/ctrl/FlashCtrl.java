/*
 * The wait and message screen; any key reports Cancel to the listener.
 */
package com.braletro.ctrl;

import com.braletro.form.FormListener;
import com.braletro.wyj.CmdProcessor;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class FlashCtrl extends Canvas {

    public static final int FLASH_WAIT = 0;
    public static final int FLASH_REQFAIL = 1;
    public static final int FLASH_INITFAIL = 2;

    private FormListener listener = null;
    private int nCase = FLASH_WAIT;
    private int nStep = 0;
    /**
     * The timer that animates the dots; it is null while stopped, and Start and Stop are
     * synchronized against each other.
     */
    private Timer timer = null;

    public FlashCtrl(FormListener listen) {
        listener = listen;
    }

    public void showFlash(int nShowCase) {
        nCase = nShowCase;
        // Restarts the dots, so a newly shown wait message begins as the bare "Please wait".
        nStep = 0;
        repaint();
    }

    public synchronized void Start() {
        // Cancels any running timer first, so calling Start twice leaves one timer, not two that
        // repaint at double rate.
        Stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Cycles 0, 1, 2, 3, 0, so every 300 ms the wait text gains a dot up to three and
                // then starts over: "Please wait", "Please wait.", "Please wait..", "Please
                // wait...".
                nStep = (nStep + 1) % 4;
                repaint();
            }
        }, 300, 300);
    }

    public synchronized void Stop() {
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    protected void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        String text;
        if (nCase == FLASH_REQFAIL)
            text = "Request failed";
        else if (nCase == FLASH_INITFAIL)
            text = "Can't open settings";
        else
            text = "Please wait" + "...".substring(0, nStep);
        g.drawString(text, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
    }

    protected void keyPressed(int keyCode) {
        // Any key at all reports cmdCancel, with a null window and status 1.
        listener.action(null, CmdProcessor.cmdCancel, 1, null, 1, null);
    }
}
