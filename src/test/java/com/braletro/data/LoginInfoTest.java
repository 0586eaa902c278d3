/*
 * Checks that LoginInfo saves its settings in the record store named LoginInfo. A new instance
 * over an emptied store has an empty user name. ParameterCheck gives true for new values and false
 * when the same values are repeated. Values saved by one instance come back in a second instance
 * built with other arguments.
 */
package com.braletro.data;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.braletro.Phone;

public class LoginInfoTest {

    @Test
    public void checkedSettingsAreSavedAndComeBackInANewLoginInfo() throws Exception {
        Phone.start();
        // Deleting the store first makes the run start from defaults. Any exception, such as for a
        // store that does not exist yet, is ignored.
        try {
            RecordStore.deleteRecordStore("LoginInfo");
        }
        catch (Exception exc) {
        }
        LoginInfo info = new LoginInfo("localhost", "8080", "60");
        assertEquals("", info.getServerUserName());
        assertTrue(info.ParameterCheck("host", "81", "user", "pass", "100", "60", "45"));
        // The same seven values a second time are expected to give false.
        assertFalse(info.ParameterCheck("host", "81", "user", "pass", "100", "60", "45"));
        info.SaveLoginInfo();
        // Changing only the sixth value, from 60 to 61, is expected to give true again, and this
        // is the value the second instance must show.
        assertTrue(info.ParameterCheck("host", "81", "user", "pass", "100", "61", "45"));
        info.SaveLoginInfo();

        // The constructor arguments still name localhost and 8080, so the asserted host, password,
        // height and quality can only come from the saved record.
        LoginInfo again = new LoginInfo("localhost", "8080", "60");
        assertEquals("host", again.getServerIp());
        assertEquals("pass", again.getServerUserPass());
        assertEquals("61", again.getVideoHeight());
        assertEquals("45", again.getQuality());
    }
}
