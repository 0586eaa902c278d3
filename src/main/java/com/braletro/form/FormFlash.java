/*
 * Wraps a FlashCtrl screen whose only command is Cancel, and turns both that command and any
 * action the control reports into one return step. SetShowCase picks the case that Update passes
 * to showFlash, and sets the screens to go back or forward to.
 */
package com.braletro.form;

import com.braletro.ctrl.FlashCtrl;
import com.braletro.wyj.CmdProcessor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class FormFlash extends BaseWnd implements CommandListener,FormListener {
	
    private FormListener listener = null;

    private FlashCtrl  fmflash = null;
    private int nShowCase = -1;
    
   
    public void SetShowCase(int nCase,BaseWnd backWnd,BaseWnd nextWnd){
    	nShowCase = nCase;
    	SetPreviousForm(backWnd);
    	SetNextForm(nextWnd);
    }
    public void Stop(){
    	fmflash.Stop();
    }
    public void Start(){
	    fmflash.Start();
    }
    /**
     * The constructor does not call CreateGUI, so fmflash, which Start, Stop and GetGUI use, is
     * null until CreateGUI runs.
     */
    public FormFlash(FormListener listen, Display dis, BaseWnd backWnd,BaseWnd nextWnd)
	{
		super(dis);

		listener = listen;
		SetPreviousForm(backWnd);
		SetNextForm(nextWnd);
	
	}
    
    protected void CreateGUI() {
    	fmflash = new FlashCtrl(this);    
        fmflash.addCommand(CmdProcessor.cmdCancel);
        fmflash.setCommandListener(this);
    }
    
    public Displayable GetGUI() {
        return fmflash;
    }
    
    protected void Update() {              	
    	fmflash.showFlash(nShowCase);    	
    }


    private void backAction()
    {		
        // With neither a previous nor a next screen there is nowhere to return to, so the listener
        // is asked to exit instead.
        if( null == GetNextForm() && null == GetPreviousForm())
        {
		    listener.action(null, CmdProcessor.cmdExit, 1, null, 1, null);
		} 
		else 
		{
            // backshow these above form
            ShowPreviousForm();
		    // The previous form is shown before the listener gets cmdCancel with that form as the
		    // window.
		    listener.action(GetPreviousForm(),CmdProcessor.cmdCancel,1,null,1,null);

            System.out.println("back actions ----------------------------------");
        }
    }

    public void commandAction(Command cmd, Displayable disp) {
	    
        if (CmdProcessor.cmdCancel != cmd){
            return;
        }

	    backAction();
    }

    protected void UnInit() {
    }

	public void action(BaseWnd bwnd, Command cmd, int status, Object userObj, int nReserve, Object res) {
	    backAction();
	}

}
