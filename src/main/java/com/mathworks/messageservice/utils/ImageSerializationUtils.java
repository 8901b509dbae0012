package com.mathworks.messageservice.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

/**
 * Turns images into PNG data URLs ("data:image/png;base64,...") for the JSON messages, and back.
 */
public class ImageSerializationUtils {

    private static final String PNG_DATA_URL_PREFIX = "data:image/png;base64,";

    public static String getDataUrlFromImage(BufferedImage image) {
        ByteArrayOutputStream png = PngEncoderWrapper.encode(image, new ByteArrayOutputStream());
        return PNG_DATA_URL_PREFIX + Base64.encodeBase64String(png.toByteArray());
    }

    /**
     * Null when the text is no base64 data URL of an image that ImageIO reads.
     */
    public static BufferedImage getImageFromDataUrl(String dataUrl) {
        int comma = dataUrl.indexOf(',');
        if (!dataUrl.startsWith("data:") || comma < 0 || !dataUrl.substring(0, comma).endsWith(";base64")) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(dataUrl.substring(comma + 1))));
        } catch (IOException e) {
            return null;
        }
    }
}
