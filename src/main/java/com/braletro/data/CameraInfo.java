/*
 * One camera of a server: its index on that server and its description.
 */
package com.braletro.data;

public class CameraInfo {

    private int nCamIndex;
    private String strCamDes;

    public CameraInfo(int index, String des) {
        nCamIndex = index;
        strCamDes = des;
    }

    public int getCamIndex() {
        return nCamIndex;
    }

    public String getCamDes() {
        return strCamDes;
    }
}
