package com.braletro.ctrl;

import static org.junit.Assert.*;

import org.junit.Test;

import com.braletro.Phone;

public class VideoPlayerTest {

    @Test
    public void showByteRefusesBytesThatAreNoImage() throws Exception {
        Phone.start();
        assertTrue(new VideoPlayer(null).ShowByte(new byte[] {1, 2, 3, 4}, 4) < 0);
    }
}
