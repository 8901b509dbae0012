package com.mathworks.messageservice.utils;

import com.objectplanet.image.PngEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PngEncoderWrapper {

    /**
     * Writes the PNG into the caller's stream and returns that same stream; an IOException is
     * swallowed, leaving whatever was already written.
     */
    public static ByteArrayOutputStream encode(BufferedImage image, ByteArrayOutputStream outputStream) {
        try {
            PngEncoder encoder;
            // Images with an alpha channel are encoded in the encoder's alpha color mode
            if (image.getColorModel().hasAlpha()) {
                encoder = new PngEncoder(6);
            } else {
                // Images without an alpha channel take this non-alpha mode.
                encoder = new PngEncoder(2);
            }
            encoder.setCompression(1);
            encoder.encode(image, outputStream);
        } catch (IOException ignore) {
        }
        return outputStream;
    }
}
