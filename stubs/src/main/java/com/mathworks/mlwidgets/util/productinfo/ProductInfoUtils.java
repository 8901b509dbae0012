// Stand-in for the host desktop's product list (com.mathworks.mlwidgets.util.productinfo).
package com.mathworks.mlwidgets.util.productinfo;

public final class ProductInfoUtils {

    private ProductInfoUtils() {
    }

    /** The installed products; the host stand-in installs none. */
    public static Product[] getAllProductsInfo() {
        return new Product[0];
    }
}
