/*
 * The base of every form: holds the Display, the forms to go back and forward to, and shows a
 * form by building its screen the first time, updating it and making it current.
 */
package com.braletro.form;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class BaseWnd {

    private Display display = null;
    private BaseWnd previousForm = null;
    private BaseWnd nextForm = null;

    public BaseWnd(Display dis) {
        display = dis;
    }

    public void SetPreviousForm(BaseWnd wnd) {
        previousForm = wnd;
    }

    public BaseWnd GetPreviousForm() {
        return previousForm;
    }

    public void SetNextForm(BaseWnd wnd) {
        nextForm = wnd;
    }

    public BaseWnd GetNextForm() {
        return nextForm;
    }

    /** CreateGUI runs only while GetGUI is still null; Update runs on every show. */
    public void ShowForm() {
        if (GetGUI() == null)
            CreateGUI();
        Update();
        display.setCurrent(GetGUI());
    }

    public void ShowPreviousForm() {
        if (previousForm != null)
            previousForm.ShowForm();
    }

    protected abstract void CreateGUI();

    public abstract Displayable GetGUI();

    protected abstract void Update();

    protected abstract void UnInit();
}
