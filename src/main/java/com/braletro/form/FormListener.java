/*
 * The listener that every form reports its commands to: the window that reports, the command, a
 * status, an object of the form's, a reserved number and a second object.
 */
package com.braletro.form;

import javax.microedition.lcdui.Command;

public interface FormListener {

	public void action(BaseWnd wnd, Command cmd, int status, Object userObj, int reserve, Object res);
}
