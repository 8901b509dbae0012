/*
 * Recycles large BufferedImages so repeated rendering avoids allocating new pixel buffers.
 * getBufferedImage scans the fixed slot array for a pooled image of the same type whose root
 * raster is at least the requested size, removes it from the pool and returns a view over its
 * top-left corner. releaseBufferedImage stores an image back, then trims the pool by total memory
 * and by age. Age trimming reschedules itself on a shared daemon thread while holding the pool's
 * lock, so images expire even without further calls. The counters and recent-size rings only feed
 * printStatistics.
 */
package com.mathworks.matlabserver.jcp.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

// Pooling BufferedImages.  Don't use this unless you know what you're doing.
//
// - Only caches images larger than 50x50.
// - Only reuses images of equal or greater size.
// - BufferedImage instances can be much smaller than the data they are using,
//   due to writable child rasters.  This can make the memory use harder to
//   judge.
//
// Seems to primarily be suitable for minimizing new BufferedImage() calls, but
// isn't particularly good at much else.
//
public class BufferedImagePool {
    /**
     * A single daemon thread is shared by every pool instance, so pending age checks do not keep
     * the JVM running.
     */
    private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("BufferedImagePool");
            t.setDaemon(true);
            return t;
        }
    });

    private final static int DEFAULT_POOL_SIZE = 10;
    /**
     * Limit on the summed backing-buffer bytes of pooled images, 50,000,000 bytes by default.
     */
    private final static int DEFAULT_MAX_MEMORY = 50 * 1000 * 1000;
    private final static int DEFAULT_MAX_TIME_IN_POOL_SEC = 60;
    /**
     * Requests with both sides at most 50 bypass the pool. For example, 50x50 is allocated
     * directly, while 51x10 goes through the pool.
     */
    private final static int DEFAULT_IMAGE_MIN_DIMENSION = 50;

    /**
     * Slot i pairs with age[i], the time in ms when that image was stored. Null slots are free.
     */
    private volatile BufferedImage[] pool;
    private volatile long[] age;
    private volatile int maxMemory;
    private volatile long maxTimeInPoolMs;
    private volatile ScheduledFuture<?> pendingEnforcePoolAge;

    private int newCount;
    private int newMemoryCount;
    private int totalCount;
    private int emptyPoolCount;
    private int wrongTypeCount;
    private int evictedSizeCount;
    private int evictedMemoryCount;
    private int evictedAgeCount;

    /**
     * Ring buffers holding 200 width/height pairs each, indexed by the running request count or
     * construction count.
     */
    private int[] recentRequestedSizes = new int[400];
    private int[] recentNewSizes = new int[400];

    public BufferedImagePool() {
        this(DEFAULT_POOL_SIZE, DEFAULT_MAX_MEMORY, DEFAULT_MAX_TIME_IN_POOL_SEC, TimeUnit.SECONDS);
    }

    public BufferedImagePool(int poolSize, int maxMemory, long maxTimeInPool, TimeUnit maxTimeUnit) {
        pool = new BufferedImage[poolSize];
        age = new long[poolSize];
        this.maxMemory = maxMemory;
        this.maxTimeInPoolMs = maxTimeUnit.toMillis(maxTimeInPool);
    }

    public synchronized BufferedImage getBufferedImage(int width, int height, int imageType) {
        if (width <= DEFAULT_IMAGE_MIN_DIMENSION && height <= DEFAULT_IMAGE_MIN_DIMENSION) {
            return new BufferedImage(width, height, imageType);
        }

        // Pair k goes to slots 2k and 2k+1 mod 400, so after 200 pooled requests the oldest pairs
        // are overwritten. For example, totalCount 201 writes slots 2 and 3.
        recentRequestedSizes[totalCount * 2 % recentRequestedSizes.length] = width;
        recentRequestedSizes[(totalCount * 2 + 1) % recentRequestedSizes.length] = height;
        totalCount++;
        int wrongType = 0;
        int totalInPool = 0;

        for (int i = 0; i < pool.length; i++) {
            BufferedImage image = pool[i];
            if (image != null) {
                totalInPool++;
                if (image.getType() == imageType) {
                    WritableRaster raster = image.getRaster();
                    // Climbs to the root raster because a pooled image may be a child view smaller
                    // than the buffer it owns. Capacity is judged on the full buffer.
                    while (raster.getWritableParent() != null) {
                        raster = raster.getWritableParent();
                    }
                    // First fit, not best fit: a 300x300 request takes the first same-type image
                    // whose root is at least 300x300, even if a closer fit sits in a later slot.
                    if (raster.getWidth() >= width && raster.getHeight() >= height) {
                        pool[i] = null;
                        // The returned image shares the pooled buffer but exposes only width x
                        // height from the origin, so callers see exactly the requested size.
                        BufferedImage newImage = new BufferedImage(image.getColorModel(),
                                raster.createWritableChild(0, 0, width, height, 0, 0, null),
                                image.isAlphaPremultiplied(),
                                null);
                        clearImageIfNecessary(newImage);
                        return newImage;
                    }
                } else {
                    wrongType++;
                }
            }
        }

        // No luck.  We will have to construct one.

        recentNewSizes[newCount * 2 % recentNewSizes.length] = width;
        recentNewSizes[(newCount * 2 + 1) % recentNewSizes.length] = height;

        newCount++;

        // A miss counts as empty-pool, or as wrong-type only when every pooled image had another
        // type. A miss where same-type images were merely too small is counted in neither.
        if (totalInPool == 0) {
            emptyPoolCount++;
        } else if (wrongType == totalInPool) {
            wrongTypeCount++;
        }

        // Fresh images are also wrapped in a child raster, giving them the same shape as reused
        // ones. getImageSize follows parents up to the full buffer.
        BufferedImage newImage = new BufferedImage(width, height, imageType);
        WritableRaster raster = newImage.getRaster();
        newMemoryCount += getImageSize(newImage);
        return new BufferedImage(newImage.getColorModel(),
                raster.createWritableChild(0, 0, width, height, 0, 0, null),
                newImage.isAlphaPremultiplied(),
                null);
    }

    private void clearImageIfNecessary(BufferedImage newImage) {
        // Only these four alpha types are cleared to fully transparent. Reused images of other
        // types keep their previous pixels.
        if (newImage.getType() == BufferedImage.TYPE_INT_ARGB ||
                newImage.getType() == BufferedImage.TYPE_INT_ARGB_PRE ||
                newImage.getType() == BufferedImage.TYPE_4BYTE_ABGR ||
                newImage.getType() == BufferedImage.TYPE_4BYTE_ABGR_PRE) {

            Graphics2D g = newImage.createGraphics();
            g.setBackground(new Color(255, 255, 255, 0));
            g.clearRect(0, 0, newImage.getWidth(), newImage.getHeight());
            g.dispose();
        }
    }

    /**
     * The copy is sized to orig and drawn from the pool when possible. copyData writes into the
     * child raster, which covers exactly orig's width and height.
     */
    public BufferedImage copyBufferedImage(BufferedImage orig) {
        BufferedImage image = getBufferedImage(orig.getWidth(), orig.getHeight(), orig.getType());
        orig.copyData(image.getRaster());
        return image;
    }

    public synchronized void releaseBufferedImage(BufferedImage image) {
        if (image == null) {
            return;
        }

        // Small images are dropped rather than pooled, matching the bypass in getBufferedImage.
        if (image.getWidth() <= DEFAULT_IMAGE_MIN_DIMENSION && image.getHeight() <= DEFAULT_IMAGE_MIN_DIMENSION) {
            return;
        }

        // Find an empty spot to store the image in.
        for (int i = 0; i < pool.length; i++) {
            if (pool[i] == null) {
                pool[i] = image;
                age[i] = System.currentTimeMillis();
                enforcePoolMemoryUsage();
                enforcePoolAge();
                return;
            }
        }

        // Out of room.
        evictedSizeCount++;
        // With every slot full, the incoming image replaces the smallest pooled one only if it is
        // larger; otherwise it is discarded. evictedSizeCount counts both outcomes.
        int smallest = getSmallest();
        if (getImageSize(pool[smallest]) < getImageSize(image)) {
            // Replace the smallest pooled image with the larger one.
            pool[smallest] = image;
            age[smallest] = System.currentTimeMillis();
        }
        enforcePoolMemoryUsage();
        enforcePoolAge();
    }

    public synchronized void clearPool() {
        for (int i = 0; i < pool.length; i++) {
            pool[i] = null;
        }
    }

    /**
     * Sums backing-buffer bytes over all slots; null slots add 0.
     */
    public int getPoolMemoryUsage() {
        int bytes = 0;
        for (BufferedImage image : pool) {
            bytes += getImageSize(image);
        }
        return bytes;
    }

    private int getImageSize(BufferedImage image) {
        if (image != null) {
            Raster raster = image.getRaster();
            while (raster.getParent() != null) {
                raster = raster.getParent();
            }
            DataBuffer buff = raster.getDataBuffer();
            // Bytes equal element count times element bits divided by 8. For example, a 100x100
            // TYPE_INT_ARGB root buffer holds 10,000 ints of 32 bits, which is 40,000 bytes.
            return buff.getSize() * DataBuffer.getDataTypeSize(buff.getDataType()) / 8;
        }
        return 0;
    }

    private void enforcePoolMemoryUsage() {
        // Evicts the smallest image repeatedly until usage is within the limit, so larger images
        // are kept in preference. A single image that alone exceeds maxMemory is itself evicted.
        while (getPoolMemoryUsage() > maxMemory) {
            evictedMemoryCount++;
            int smallest = getSmallest();
            pool[smallest] = null;
        }
    }

    /**
     * Returns the slot of the smallest non-null image, or 0 when every slot is empty.
     */
    private int getSmallest() {
        long smallest = Long.MAX_VALUE;
        int smallestI = 0;
        for (int i = 0; i < pool.length; i++) {
            if (pool[i] != null) {
                long size = getImageSize(pool[i]);
                if (size < smallest) {
                    smallest = size;
                    smallestI = i;
                }
            }
        }
        return smallestI;
    }

    /**
     * Expires images whose age is at or past maxTimeInPoolMs and tracks the oldest survivor.
     * pendingEnforcePoolAge allows at most one scheduled follow-up check at a time.
     */
    private synchronized void enforcePoolAge() {
        // Not too scalable, but works for a small number of images.
        long now = System.currentTimeMillis();
        long oldest = now;
        int oldestI = -1;
        for (int i = 0; i < age.length; i++) {
            if (pool[i] != null) {
                if (now - age[i] >= maxTimeInPoolMs) {
                    pool[i] = null;
                    evictedAgeCount++;
                } else if (age[i] < oldest) {
                    oldest = age[i];
                    oldestI = i;
                }
            }
        }

        if (oldestI >= 0 && pendingEnforcePoolAge == null) {
            // The delay is the oldest survivor's remaining lifetime plus 10 ms. With a 60 s limit,
            // an image aged 15 s is rechecked after 45.01 s.
            pendingEnforcePoolAge = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    // The task takes the pool's lock like the public methods. It clears
                    // pendingEnforcePoolAge first, so the nested call is free to schedule the next
                    // check.
                    synchronized (BufferedImagePool.this) {
                        pendingEnforcePoolAge = null;
                        enforcePoolAge();
                    }
                }
            }, maxTimeInPoolMs - (now - oldest) + 10, TimeUnit.MILLISECONDS);
        }
    }

    public void printStatistics() {
        System.out.println("New images constructed: " + newCount + "(" + newMemoryCount + " bytes)");
        System.out.println("New images due to empty pool: " + emptyPoolCount);
        System.out.println("New images due to wrong type: " + wrongTypeCount);
        System.out.println("Total images returned: " + totalCount);
        System.out.println("Evicted due to pool size: " + evictedSizeCount);
        System.out.println("Evicted due to memory usage: " + evictedMemoryCount);
        System.out.println("Evicted due to age: " + evictedAgeCount);
        System.out.println("\nPool contents: ");
        int inPool = 0;
        for (BufferedImage image : pool) {
            if (image != null) {
                inPool++;
                WritableRaster raster = image.getRaster();
                while (raster.getWritableParent() != null) {
                    raster = raster.getWritableParent();
                }
                System.out.println("  " + raster.getWidth() + "x" + raster.getHeight() + ", type: " + image.getType());
            }
        }
        System.out.println("Total images in pool: " + inPool);
        System.out.println("Pool memory usage: " + getPoolMemoryUsage());

        System.out.print("\nRecent requested image sizes:\n  ");
        // Pairs with width 0 are skipped, which hides slots that are unused before the ring fills
        // or after resetStatistics.
        for (int i = 0; i < recentRequestedSizes.length - 1; i += 2) {
            if (recentRequestedSizes[i] > 0) {
                System.out.print(String.format("%2dx%2d, ", recentRequestedSizes[i], recentRequestedSizes[i + 1]));
            }
        }

        System.out.print("\nRecent new image sizes:\n  ");
        for (int i = 0; i < recentNewSizes.length - 1; i += 2) {
            if (recentNewSizes[i] > 0) {
                System.out.print(String.format("%2dx%2d, ", recentNewSizes[i], recentNewSizes[i + 1]));
            }
        }

        System.out.println();
    }

    /**
     * Resets only counters and size rings; pooled images stay in place.
     */
    public void resetStatistics() {
        newCount = 0;
        newMemoryCount = 0;
        totalCount = 0;
        emptyPoolCount = 0;
        wrongTypeCount = 0;
        evictedSizeCount = 0;
        evictedMemoryCount = 0;
        evictedAgeCount = 0;

        for (int i = 0; i < recentRequestedSizes.length; i++) {
            recentRequestedSizes[i] = 0;
        }
        for (int i = 0; i < recentNewSizes.length; i++) {
            recentNewSizes[i] = 0;
        }
    }
}
