/*
 * One server that the video server reports at login: its name, its IP (the key by which its
 * cameras are asked for), its camera count and its type (0 a PC server, any other value a DVR).
 */
package com.braletro.data;

public class ServerInfo {

    private String strServerName;
    private String strServerIp;
    private int nCamNum;
    private int nType;

    public ServerInfo(String name, String ip, int camNum, int type) {
        strServerName = name;
        strServerIp = ip;
        nCamNum = camNum;
        nType = type;
    }

    public String getServerName() {
        return strServerName;
    }

    public void SetServerName(String name) {
        strServerName = name;
    }

    public String getServerIp() {
        return strServerIp;
    }

    public int getServerCamNum() {
        return nCamNum;
    }

    public int getServerType() {
        return nType;
    }
}
