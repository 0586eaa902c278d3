/*
 * The login settings: server address, port, user name, password, video width, height and
 * quality, all as strings. They start from the given defaults and are loaded from, and saved to,
 * the record store "LoginInfo" as one record of seven UTF strings.
 */
package com.braletro.data;

import com.braletro.exception.JstException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class LoginInfo {

    private static final String STORE_NAME = "LoginInfo";
    // address, port, user, password, width, height, quality
    private String[] values = new String[7];

    public LoginInfo(String addr, String port, String quality) throws JstException {
        values[0] = addr;
        values[1] = port;
        values[2] = "";
        values[3] = "";
        values[4] = "";
        values[5] = "";
        values[6] = quality;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE_NAME, true);
            if (rs.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                for (int i = 0; i < values.length; i++)
                    values[i] = in.readUTF();
            }
        }
        catch (Exception exc) {
            throw new JstException("Load login info failed: " + exc.getMessage());
        }
        finally {
            Close(rs);
        }
    }

    public String getServerIp() {
        return values[0];
    }

    public String getServerPort() {
        return values[1];
    }

    public String getServerUserName() {
        return values[2];
    }

    public String getServerUserPass() {
        return values[3];
    }

    public String getVideoWidth() {
        return values[4];
    }

    public String getVideoHeight() {
        return values[5];
    }

    public String getQuality() {
        return values[6];
    }

    /**
     * Takes the new values and returns true when any of them differs from what was held.
     */
    public boolean ParameterCheck(String addr, String port, String user, String pass, String width, String height, String quality) {
        String[] newValues = {addr, port, user, pass, width, height, quality};
        boolean bChange = false;
        for (int i = 0; i < values.length; i++) {
            if (!newValues[i].equals(values[i]))
                bChange = true;
            values[i] = newValues[i];
        }
        return bChange;
    }

    public void SaveLoginInfo() throws JstException {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < values.length; i++)
                out.writeUTF(values[i]);
            byte[] data = bytes.toByteArray();
            rs = RecordStore.openRecordStore(STORE_NAME, true);
            if (rs.getNumRecords() > 0)
                rs.setRecord(1, data, 0, data.length);
            else
                rs.addRecord(data, 0, data.length);
        }
        catch (Exception exc) {
            throw new JstException("Save login info failed: " + exc.getMessage());
        }
        finally {
            Close(rs);
        }
    }

    private void Close(RecordStore rs) {
        try {
            if (rs != null)
                rs.closeRecordStore();
        }
        catch (Exception exc) {
        }
    }
}
