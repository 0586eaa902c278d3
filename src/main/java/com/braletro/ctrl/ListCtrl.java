/*
 * A List that keeps one data object beside each item.
 */
package com.braletro.ctrl;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class ListCtrl extends List {

    /**
     * Item i's data sits at index i; this stays true only if every item comes from AddItemWithData
     * and clearing goes through DeleteAllItem, not through the List's own append, set or delete.
     */
    private Vector vecData = new Vector();

    public ListCtrl(String title, int type) {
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
