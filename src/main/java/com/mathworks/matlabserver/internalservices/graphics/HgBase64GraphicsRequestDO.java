/*
 * Holds the height, width and dpi requested for a rendering, each 0.0 until set. Both equals and
 * hashCode work from the exact bit patterns of the three doubles, which keeps the two methods
 * consistent with each other.
 */
package com.mathworks.matlabserver.internalservices.graphics;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

@ExposeClass
public class HgBase64GraphicsRequestDO implements Serializable {
    private static final long serialVersionUID = 1L;

    private double height = 0.0;
    private double width = 0.0;
    private double dpi = 0.0;


    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    public double getDpi() {
        return dpi;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setDpi(double dpi) {
        this.dpi = dpi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HgBase64GraphicsRequestDO that = (HgBase64GraphicsRequestDO) o;

        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which matches
        // the doubleToLongBits values hashed below.
        if (Double.compare(that.height, height) != 0) return false;
        if (Double.compare(that.width, width) != 0) return false;
        if (Double.compare(that.dpi, dpi) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(height);
        // Each double's 64 bits are folded into an int by XORing the high half into the low half;
        // with all three fields at 0.0 every step gives 0, so the hash is 0.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(width);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(dpi);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "HgBase64GraphicsRequestDO{" +
                "height=" + height +
                "; width=" + width +
                "; dpi=" + dpi +
                '}';
    }
}
