/*
 * Shows the cameras of one server as an exclusive choice list under a label holding the server
 * name, and reports the chosen camera to a FormListener. The constructor builds the empty form.
 * SetServerObj must then be called before AddAllItem, which reads the server name and fills the
 * list from a Vector of CameraInfo. Repeated AddAllItem calls reuse the same label and list, so
 * the form never gains a second copy of them. Commands from the form come back to commandAction,
 * which hands the selection or a cancel to the listener.
 */
package com.braletro.form;

import com.braletro.ctrl.ChoiceGroupCtrl;
import com.braletro.data.CameraInfo;
import com.braletro.data.ServerInfo;
import com.braletro.wyj.CmdProcessor;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

public class FormCamera extends BaseWnd implements CommandListener {

    private ServerInfo serverObj = null;
    private FormListener listener = null;

    private ChoiceGroupCtrl cgCamName = null;
    private StringItem  siSvrName = null;
	
    private Image  imgCam = null;
	// form object
    private Form fmCamera = null;
/**
* construction of form 
*/	
	public FormCamera(FormListener ctrl, Display display, BaseWnd backWnd) {
		super(display);
		listener = ctrl;
		SetPreviousForm(backWnd);
		CreateGUI();
	}
	
/**
* set the server object whose cameras are listed
* @param Obj[in] server information
*/	
    public void SetServerObj(ServerInfo Obj) {
        serverObj = Obj;
    }
	
/**
* refresh the camera UI
* @param vecCamInfo[in]vector of camera information
*/	
    public void AddAllItem(Vector vecCamInfo) {
        
        System.out.println("formCamera AddAllItem!");
        
        // load image resource
        try {
            // The icon is loaded once and cached; if loading fails it stays null and the next call
            // tries again.
            if(imgCam == null)
                imgCam = Image.createImage("/res/icon/camera.PNG");
        }
        catch (Exception exc) {
            System.out.println("Load camera UI Image failed!");
            exc.printStackTrace();
        }
        
        // add "Servername" item
        if(siSvrName == null) {
            // serverObj must already be set by SetServerObj, because its name is read here.
            siSvrName = new StringItem("Addr",serverObj.getServerName());
            fmCamera.append(siSvrName);
        }
        else
            siSvrName.setText(serverObj.getServerName());
        
        // add choice group
        if( cgCamName == null) {
            cgCamName = new ChoiceGroupCtrl("Camera",Choice.EXCLUSIVE);
            
            fmCamera.append(cgCamName);
        }
        else
            cgCamName.DeleteAllItem();
            
        //add group item
        if(vecCamInfo != null) {
            CameraInfo  camItem = null;
            for(int i = 0; i < vecCamInfo.size() ; i++) {
                // Each entry shows the camera description and keeps the CameraInfo itself as item
                // data, which commandAction reads back by index.
                camItem = (CameraInfo)vecCamInfo.elementAt(i);
                // add item with data
                cgCamName.AddItemWithData(camItem.getCamDes(), imgCam, camItem);
            }
        }
    }

/**
* function to dispose the button message to call update form UI
* @param cmd[in],disp[in]
*/	
	public void commandAction(Command cmd, Displayable disp) {
		
         if (CmdProcessor.cmdPrev == cmd && cgCamName.getSelectedIndex() >= 0) {
            // Prev sends the selected camera's index, its CameraInfo and the server to the
            // listener; an empty list sends nothing.
            int nIndex = cgCamName.getSelectedIndex();
            CameraInfo camItem = (CameraInfo)cgCamName.GetItemData(nIndex);
            listener.action(this, CmdProcessor.cmdPrev, camItem.getCamIndex(), serverObj, 1, cgCamName.GetItemData(nIndex));               
        } 
        else if (CmdProcessor.cmdCancel == cmd) {
		    // Cancel tells the listener first, with index 0 and no camera, and then returns to the
		    // previous form.
		    listener.action(this, CmdProcessor.cmdCancel, 0, serverObj, 1, null);
		    // backshow these above form
		    ShowPreviousForm();
        }
	}
	
/**
* Create display gui
*/	
	protected void CreateGUI() {
        fmCamera = new Form("Camera list");
        
        fmCamera.addCommand(CmdProcessor.cmdCancel);
        fmCamera.addCommand(CmdProcessor.cmdPrev);
        
        fmCamera.setCommandListener(this);
	}
	
/** 
* get the camera form
* @return camera form
*/	
	public Displayable GetGUI() {
		return fmCamera;
	}

    protected void Update() {
    }
	
	protected void UnInit() {
	}
}
