/*
 * The login settings, kept in the record store "LoginInfo" as one record of seven UTF strings.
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
    private String[] values;

    public LoginInfo(String addr, String port, String quality) throws JstException {
        // Defaults for when the store has no record yet; the four empty strings are user,
        // password, width and height.
        values = new String[] {addr, port, "", "", "", "", quality};
        try {
            // Store(null) only reads: it writes nothing and returns record 1, or null when the
            // store is empty.
            byte[] data = Store(null);
            if (data != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // Reads the seven strings in the order SaveLoginInfo writes them; a record with
                // fewer strings ends in an EOFException, which becomes a JstException.
                for (int i = 0; i < values.length; i++)
                    values[i] = in.readUTF();
            }
        }
        catch (Exception exc) {
            throw new JstException("Load login info failed: " + exc.getMessage());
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

    /** Takes the new values and returns true when any of them differs from what was held. */
    public boolean ParameterCheck(String addr, String port, String user, String pass, String width, String height, String quality) {
        String[] newValues = {addr, port, user, pass, width, height, quality};
        boolean bChange = false;
        for (int i = 0; i < values.length; i++) {
            // Every value is overwritten whether it changed or not, and nothing is saved here;
            // SaveLoginInfo must follow for the store to see it. Example: only the port differs,
            // so true is returned and all seven are replaced. A null argument throws
            // NullPointerException.
            if (!newValues[i].equals(values[i]))
                bChange = true;
            values[i] = newValues[i];
        }
        return bChange;
    }

    public void SaveLoginInfo() throws JstException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < values.length; i++)
                out.writeUTF(values[i]);
            Store(bytes.toByteArray());
        }
        catch (Exception exc) {
            throw new JstException("Save login info failed: " + exc.getMessage());
        }
    }

    // writes data (when not null) as the record, and returns the record or null
    private byte[] Store(byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            // Record 1 is the only record used: the first addRecord in an empty store gets ID 1,
            // and every later save overwrites it with setRecord.
            if (data != null && rs.getNumRecords() > 0)
                rs.setRecord(1, data, 0, data.length);
            else if (data != null)
                rs.addRecord(data, 0, data.length);
            return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
        }
        finally {
            // Closing in finally keeps a failed read or write from leaving the store open.
            rs.closeRecordStore();
        }
    }
}
