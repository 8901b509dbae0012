// Stand-in for the commercial PNG encoder (com.objectplanet.image.PngEncoder): hands on to
// javax.imageio.
package com.objectplanet.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class PngEncoder {

    /** PNG colour type 2: red, green and blue. */
    public static final int COLOR_TRUECOLOR = 2;
    /** PNG colour type 6: red, green, blue and alpha. */
    public static final int COLOR_TRUECOLOR_ALPHA = 6;

    private final int colorType;
    private int compression = 9;

    public PngEncoder(int colorType) {
        this.colorType = colorType;
    }

    /** From 0 (none, fastest) to 9 (smallest). */
    public void setCompression(int level) {
        compression = level;
    }

    public void encode(Image image, OutputStream out) throws IOException {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        BufferedImage rgb = new BufferedImage(width, height,
                colorType == COLOR_TRUECOLOR_ALPHA ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("png");
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (param.canWriteCompressed()) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(1f - compression / 9f);
        }
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            writer.dispose();
            stream.close();
        }
    }
}
