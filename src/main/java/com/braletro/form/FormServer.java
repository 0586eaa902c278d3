/*
 * Lists servers from a Vector of ServerInfo in an implicit list, one line per server showing its
 * name, its camera count and an icon for its type, and reports Cancel or the selected server to a
 * FormListener. The constructor builds the list, so AddVectorItem can refill it any number of
 * times. Each call clears the list first.
 */
package com.braletro.form;

import com.braletro.ctrl.ListCtrl;
import com.braletro.data.ServerInfo;
import com.braletro.wyj.CmdProcessor;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class FormServer extends BaseWnd implements CommandListener {
	
    private FormListener listener = null;
    // list ctrl
    private ListCtrl listctrl = null;

	public FormServer(FormListener listen, Display dis, BaseWnd backWnd) {
		super(dis);

        SetPreviousForm(backWnd);
		listener = listen;
		CreateGUI();
	}
	
    public void AddVectorItem(Vector vecServerInfo) {
        
        if(null == listctrl)
            return;
        
        listctrl.DeleteAllItem();
        
        // load image resource
        Image  imgServer = null, imgDvr = null;
        try {
            // The icons are reloaded on every call. If the first load fails the second is not
            // tried, and any icon that failed to load stays null.
            imgServer = Image.createImage("/res/icon/pc_flag.PNG");
            imgDvr = Image.createImage("/res/icon/dvr_flag.PNG");
        }
        catch (Exception exc) {
            System.out.println("Load Server UI Image failed!");
            exc.printStackTrace();
        }
        
        //add list item
        ServerInfo pItem = null;
        // vecServerInfo must not be null.
        int nServerNum = vecServerInfo.size();
        for(int nItem = 0; nItem < nServerNum; nItem++) {
            pItem = (ServerInfo)vecServerInfo.elementAt(nItem);
            // A missing or empty name is replaced by the IP inside the ServerInfo itself, so the
            // change lasts beyond this list.
            if(pItem.getServerName() == null || pItem.getServerName().length() == 0) {
                pItem.SetServerName(pItem.getServerIp());
            }
            // A server named Office with 4 cameras shows as "  Office(Camera num:4)". Type 0 gets
            // the server icon and any other type gets the DVR icon.
            listctrl.AddItemWithData("  "+pItem.getServerName() + "(Camera num:" +
                    String.valueOf(pItem.getServerCamNum()) + ")",
                    (pItem.getServerType() == 0) ? imgServer : imgDvr,
                    pItem);
        }
    }
    
    protected void CreateGUI() {
        
        listctrl = new ListCtrl("Server Info List", Choice.IMPLICIT);
        listctrl.addCommand(CmdProcessor.cmdCancel);
        listctrl.addCommand(CmdProcessor.cmdPrev);
        listctrl.setCommandListener(this);
    }
    
    public Displayable GetGUI() {
        return listctrl;
    }

    protected void Update() {
    }
    
    public void commandAction(Command cmd, Displayable disp) {

        if (cmd == CmdProcessor.cmdCancel) {
		    // backshow these above form
		    ShowPreviousForm();
		    
		    listener.action(this,cmd,1,null,1,null);
        } 
        else if (cmd == CmdProcessor.cmdPrev && listctrl.getSelectedIndex() >= 0) {
        	// Sends the selected server's ServerInfo, read back from the item data; an empty list
        	// sends nothing.
        	listener.action(this,cmd,1,listctrl.GetItemData(listctrl.getSelectedIndex()),1,null);
        }
    }
    
    protected void UnInit() {

    }
}
