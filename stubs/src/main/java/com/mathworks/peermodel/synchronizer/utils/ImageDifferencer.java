// Stand-in for the host desktop's peer model library: finds the changed parts of an image so that
// only those are sent, and applies them on the other side.
package com.mathworks.peermodel.synchronizer.utils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A difference is a map holding "x", "y" and "image" (the changed pixels, placed at x, y). With
 * the strategy "boundingBox" (the default) one difference covers every changed pixel; with
 * "tiles" each changed 64x64 tile is a difference of its own. Both images must have the same size.
 */
public final class ImageDifferencer {

    public static final String BOUNDING_BOX = "boundingBox";
    public static final String TILES = "tiles";

    private static final int TILE_SIZE = 64;
    private static volatile String strategy = BOUNDING_BOX;

    private ImageDifferencer() {
    }

    public static void setStrategy(String newStrategy) {
        if (!BOUNDING_BOX.equals(newStrategy) && !TILES.equals(newStrategy)) {
            throw new IllegalArgumentException("Unknown image difference strategy: " + newStrategy);
        }
        strategy = newStrategy;
    }

    public static Collection<Map<String, Object>> computeImageDifferences(BufferedImage oldImage, BufferedImage newImage) {
        Collection<Map<String, Object>> diffs = new ArrayList<Map<String, Object>>();
        int width = newImage.getWidth();
        int height = newImage.getHeight();
        if (TILES.equals(strategy)) {
            for (int y = 0; y < height; y += TILE_SIZE) {
                for (int x = 0; x < width; x += TILE_SIZE) {
                    addChanged(diffs, oldImage, newImage, x, y, Math.min(TILE_SIZE, width - x), Math.min(TILE_SIZE, height - y));
                }
            }
        } else {
            addChanged(diffs, oldImage, newImage, 0, 0, width, height);
        }
        return diffs;
    }

    /** Adds the bounding box of the changed pixels inside the given area, if any changed. */
    private static void addChanged(Collection<Map<String, Object>> diffs, BufferedImage oldImage, BufferedImage newImage,
                                   int x0, int y0, int width, int height) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        int[] oldRow = new int[width];
        int[] newRow = new int[width];
        for (int y = y0; y < y0 + height; y++) {
            oldImage.getRGB(x0, y, width, 1, oldRow, 0, width);
            newImage.getRGB(x0, y, width, 1, newRow, 0, width);
            for (int i = 0; i < width; i++) {
                if (oldRow[i] != newRow[i]) {
                    minX = Math.min(minX, x0 + i);
                    maxX = Math.max(maxX, x0 + i);
                    minY = Math.min(minY, y);
                    maxY = y;
                }
            }
        }
        if (maxX >= 0) {
            BufferedImage part = copy(newImage, minX, minY, maxX - minX + 1, maxY - minY + 1);
            Map<String, Object> diff = new HashMap<String, Object>();
            diff.put("x", minX);
            diff.put("y", minY);
            diff.put("image", part);
            diffs.add(diff);
        }
    }

    /** Returns a new image: a copy of the given one with each difference's pixels put in place. */
    public static BufferedImage applyImageDifferences(BufferedImage image, Collection<Map<String, Object>> diffs) {
        BufferedImage result = copy(image, 0, 0, image.getWidth(), image.getHeight());
        for (Map<String, Object> diff : diffs) {
            BufferedImage part = (BufferedImage) diff.get("image");
            int x = ((Number) diff.get("x")).intValue();
            int y = ((Number) diff.get("y")).intValue();
            result.setRGB(x, y, part.getWidth(), part.getHeight(),
                    part.getRGB(0, 0, part.getWidth(), part.getHeight(), null, 0, part.getWidth()), 0, part.getWidth());
        }
        return result;
    }

    private static BufferedImage copy(BufferedImage image, int x, int y, int width, int height) {
        BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        copy.setRGB(0, 0, width, height, image.getRGB(x, y, width, height, null, 0, width), 0, width);
        return copy;
    }
}
