/*
 * A ChoiceGroup that keeps one data object beside each item.
 */
package com.braletro.ctrl;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;

public class ChoiceGroupCtrl extends ChoiceGroup {

    /**
     * Holds the data of item i at index i, and that pairing holds only while items are added
     * through AddItemWithData and cleared through DeleteAllItem, never through the inherited
     * append, insert or delete.
     */
    private Vector vecData = new Vector();

    public ChoiceGroupCtrl(String title, int type) {
        super(title, type);
    }

    public void AddItemWithData(String text, Image icon, Object data) {
        append(text, icon);
        vecData.addElement(data);
    }

    public Object GetItemData(int index) {
        return vecData.elementAt(index);
    }

    public void DeleteAllItem() {
        deleteAll();
        vecData.removeAllElements();
    }
}
