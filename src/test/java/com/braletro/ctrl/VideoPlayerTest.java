/*
 * Checks that VideoPlayer.ShowByte returns 0 for bytes of a real JPEG and a negative value for
 * four bytes that are not an image, after Phone.start() has run.
 */
package com.braletro.ctrl;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.braletro.Phone;

public class VideoPlayerTest {

    @Test
    public void showByteDrawsAJpegAndRefusesOtherBytes() throws Exception {
        Phone.start();
        VideoPlayer player = new VideoPlayer(null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // ImageIO encodes a blank 40 by 30 RGB image in memory, so the test needs no image file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
        byte[] data = jpeg.toByteArray();
        assertEquals(0, player.ShowByte(data, data.length));
        assertTrue(player.ShowByte(new byte[] {1, 2, 3, 4}, 4) < 0);
    }
}
