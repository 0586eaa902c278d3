/*
 * Collects the server address, port, user name, password, video width, height and quality on one
 * form, and hands them to a FormListener as a LoginInfo on Login. The constructor builds the
 * LoginInfo from the given address, port and quality. CreateGUI then fills the fields from it, so
 * it must run before setState, the command handlers or the value getters. On Login, the typed
 * sizes and quality are clamped and checked into the LoginInfo, which is saved when that check
 * reports a change and then passed to the listener.
 */
package com.braletro.form;

import com.braletro.data.LoginInfo;
import com.braletro.exception.JstException;
import com.braletro.wyj.CmdProcessor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class FormLogin extends BaseWnd implements CommandListener {
	
    private FormListener listener = null;
    
    /**
     * Holds the result of the last ParameterCheck; UnInit saves the login info only when it is
     * true.
     */
    private boolean bChangeLoginInfo = false;
    private Form    fmLogin = null;
    // user interface item
    private TextField tfSvrAddr = null;
    private TextField tfSvrPort = null;
    private TextField tfUserName = null;
    private TextField tfUserPass = null;
    private TextField tfWidth = null;
    private TextField tfHeight = null;
    private TextField tfQuality = null;
    private LoginInfo infolastLogin = null;
    
    public FormLogin(FormListener event, Display dis, BaseWnd backWnd,String svrAddr,String svrPort,String strQua) throws JstException{
    	super(dis);
    	listener = event;

  		infolastLogin = new LoginInfo(svrAddr,svrPort,strQua);
    }
    
    public void setState(String Info)
    {
        // The text becomes the item's label with no body, appended below the existing fields.
        StringItem  itemWaiting = new StringItem(Info,null);
        fmLogin.append(itemWaiting);
    }
	public LoginInfo getInfoLogin(){
		return infolastLogin;
	}
    
	private void AddAllItem(String svrAddr,String svrPort,String userName,String userPass,String svrQuality){
		
        // Clearing first keeps the form from holding two sets of fields when it is rebuilt.
        fmLogin.deleteAll();
        // add "server address" item
        tfSvrAddr = new TextField("Addr", svrAddr,32, TextField.URL);
        // add "server port" item
        tfSvrPort = new TextField("Port", svrPort, 7, TextField.NUMERIC);
        // add "user name" 
        tfUserName = new TextField("User", userName, 32, TextField.ANY);
        // add "user password" 
        tfUserPass = new TextField("Pass", userPass, 32, TextField.PASSWORD);
        // set the camera parameters
        tfWidth = new TextField("Width", String.valueOf(fmLogin.getWidth()), 3, TextField.NUMERIC);
        // The default height is three quarters of the form width, e.g. a width of 176 gives 132.
        // Both size fields accept at most three characters.
        tfHeight = new TextField("Height", String.valueOf(fmLogin.getWidth() * 3 /4), 3, TextField.NUMERIC);
        tfQuality = new TextField("Quality", svrQuality, 2, TextField.NUMERIC);

        fmLogin.append(tfSvrAddr);
        fmLogin.append(tfSvrPort);
        fmLogin.append(tfUserName);
        fmLogin.append(tfUserPass);
        fmLogin.append(tfWidth);
        fmLogin.append(tfHeight);
        fmLogin.append(tfQuality);
    }
   
    private void cmdLogin() {

        String svrAddr = tfSvrAddr.getString();
        System.out.println("GetSvrAddr " + svrAddr);
        String svrPort = tfSvrPort.getString();
        System.out.println("GetSvrPort " + svrPort);
        String userName = tfUserName.getString();
        System.out.println("GetUserName " + userName);
        String userPass = tfUserPass.getString();
        System.out.println("GetUserPass ****");
        
        // The width, height and quality are passed after clamping, not as they were typed.
        bChangeLoginInfo = infolastLogin.ParameterCheck(svrAddr,svrPort,userName,userPass,GetVideoWidth(),GetVideoHeight(),GetQuality());
        
        UnInit();

		listener.action(this,CmdProcessor.cmdLogin,1,infolastLogin,1,null);

    }

    private String GetVideoWidth()
    {
    	// An empty field gives the form width. A negative width becomes 10, and one wider than
    	// the form becomes the form width, e.g. 240 on a 176-wide form gives 176.
    	int nwidth = GetNumber(tfWidth, fmLogin.getWidth());
    	if(nwidth < 0)
    		nwidth = 10;
    	else if(nwidth > fmLogin.getWidth())
    		nwidth = fmLogin.getWidth();
    	return String.valueOf(nwidth); 
    }

    private String GetVideoHeight()
    {
    	// Same clamping as the width, but against the form height rather than its width; an empty
    	// field gives the height the form starts with.
    	int nheight = GetNumber(tfHeight, fmLogin.getWidth() * 3 /4);
    	if(nheight < 0)
    		nheight = 10;
    	else if(nheight > fmLogin.getHeight())
    		nheight = fmLogin.getHeight();
    	return String.valueOf(nheight);    
    }
    
    private String GetQuality()
    {
    	int nQuality = GetNumber(tfQuality, 60);
    	// An empty field, values of 0 or less, or 100 or more, fall back to 60, and anything
    	// above 80 is cut to 80: 0 gives 60, 95 gives 80 and 45 stays 45.
    	if(nQuality <= 0 || nQuality >= 100)
    		nQuality = 60;
    	if(nQuality > 80)
    		nQuality = 80;
    	return String.valueOf(nQuality);  
    }

    // the number in the field, or nDefault when it holds none
    private int GetNumber(TextField tf, int nDefault)
    {
    	try {
    		return Integer.parseInt(tf.getString());
    	}
    	catch (NumberFormatException exc) {
    		return nDefault;
    	}
    }

    public void commandAction(Command cmd, Displayable disp) {
	    
        if (CmdProcessor.cmdLogin == cmd) {
            cmdLogin();
        } 
        else if (CmdProcessor.cmdExit == cmd) {
            
		    listener.action(this,cmd,1,null,0,null);
        }
    }

    protected void CreateGUI() {
            
        fmLogin = new Form("Login server");
        fmLogin.addCommand(CmdProcessor.cmdExit);
        fmLogin.addCommand(CmdProcessor.cmdLogin);
        fmLogin.setCommandListener(this);

        AddAllItem(infolastLogin.getServerIp(),infolastLogin.getServerPort(),infolastLogin.getServerUserName(),
        	infolastLogin.getServerUserPass(),infolastLogin.getQuality());

    }
    
    public Displayable GetGUI() {
        return fmLogin;
    }

    protected void Update() {
        
    }

    protected void UnInit() {
    	
        // A failed save is ignored, so the listener is still told to log in with the values held
        // in memory.
        if (bChangeLoginInfo) {
	        try{
	     	infolastLogin.SaveLoginInfo();
	        }catch (JstException exc)
        	{
        	}
        }
    }
}
