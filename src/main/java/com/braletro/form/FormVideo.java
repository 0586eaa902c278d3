/*
 * Hosts a VideoPlayer screen that shows the video of one camera and relays PTZ, Play, Pause and
 * Cancel to a FormListener. The constructor creates the player and adds its starting commands.
 * SetTitleCamObj must then supply the server name and camera before Update sets the title and
 * starts the player's timer. Frames arrive through ShowByte, and actions the player reports come
 * back through action.
 */
package com.braletro.form;

import com.braletro.ctrl.VideoPlayer;
import com.braletro.data.CameraInfo;
import com.braletro.wyj.CmdProcessor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class FormVideo extends BaseWnd implements CommandListener,FormListener{
	
    private FormListener listener = null;

    private VideoPlayer  playvideo = null;
    private CameraInfo	cameraObj = null;
    private String strServerName;
    
    
    public FormVideo(FormListener ctrl, Display display, BaseWnd backWnd) {
    	super(display);

        SetPreviousForm(backWnd);
        listener = ctrl;
        CreateGUI();
        play();
    }
    
    
	 public int ShowByte(byte[] data, int nLen) {
        return playvideo.ShowByte(data,nLen);
    }
    

    public void SetTitleCamObj(String strServername,CameraInfo Obj) {
    	strServerName = strServername;
        cameraObj = Obj;
    }

    protected void CreateGUI() {
    	

       // The player gets this form as its listener, so its Prev and PTZ actions reach action
       // below.
       playvideo = new VideoPlayer(this);
       playvideo.InitDecodeWaitStr();
       playvideo.setCommandListener(this);
    }
    
    public Displayable GetGUI() {
        return playvideo;
    }
    
    protected void Update() {
    	playvideo.setTitle(strServerName + " : " + cameraObj.getCamDes());
    	playvideo.TimerStart();
    }

    public void commandAction(Command cmd, Displayable disp) {

         if (cmd == CmdProcessor.cmdPTZ) {
             //Show ptz controls
              playvideo.cmdPTZ();
         }      
         else if (cmd == CmdProcessor.cmdCancel) {
         	// Cancel tells the listener before returning to the previous form.
         	listener.action(this,cmd,0,null,0,null);
            // backshow these above form
		    ShowPreviousForm();
         }
         else if (cmd == CmdProcessor.cmdPlay){
         	// Play and Pause swap places so that only one of them is offered. Each one tells the
         	// listener, passing the camera and the server name.
         	playvideo.removeCommand(CmdProcessor.cmdPlay);
         	playvideo.addCommand(CmdProcessor.cmdPause);
         	listener.action(this,CmdProcessor.cmdPlay,1,cameraObj,1,strServerName);
         }
         else if(cmd == CmdProcessor.cmdPause){
         	playvideo.removeCommand(CmdProcessor.cmdPause);
         	playvideo.addCommand(CmdProcessor.cmdPlay);
         	listener.action(this,CmdProcessor.cmdPause,1,cameraObj,1,strServerName);
         }
    }
    
    public void play(){  
        playvideo.addCommand(CmdProcessor.cmdPTZ);
        playvideo.addCommand(CmdProcessor.cmdPause);        
    	playvideo.addCommand(CmdProcessor.cmdCancel);
    	
    }
   	public void stop(){
   		// Resets the commands to the playing layout, with Pause offered, before the player is
   		// stopped.
   		playvideo.removeCommand(CmdProcessor.cmdPlay);
   		playvideo.addCommand(CmdProcessor.cmdPause);
   		playvideo.stop();
   	}
    
    protected void UnInit() {
    }
    public void Destroy(){
    	playvideo.Destroy();
    }
	public void action(BaseWnd bwnd, Command cmd, int status, Object obj, int nReserve1, Object res) {
		// Only Prev and PTZ are passed on, with this form's camera and server name in place of
		// what the player sent. Other commands are dropped.
		if((cmd == CmdProcessor.cmdPrev) || (cmd == CmdProcessor.cmdPTZ)){
			listener.action(this,cmd,status,cameraObj,nReserve1,strServerName);
		}
		
	}
	

}
