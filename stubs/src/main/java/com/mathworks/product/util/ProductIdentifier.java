// Stand-in for the host desktop's registry of the products it knows.
package com.mathworks.product.util;

/**
 * One known product: its name, its licence feature name and its base code. The plain host knows no
 * products.
 */
public final class ProductIdentifier {

    private static final ProductIdentifier[] products = new ProductIdentifier[0];

    private final String name;
    private final String flexName;
    private final String baseCode;

    private ProductIdentifier(String name, String flexName, String baseCode) {
        this.name = name;
        this.flexName = flexName;
        this.baseCode = baseCode;
    }

    public static ProductIdentifier[] values() {
        return products.clone();
    }

    /** The product of the given name, or null when the host does not know it. */
    public static ProductIdentifier get(String name) {
        for (ProductIdentifier product : products) {
            if (product.name.equals(name)) {
                return product;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getFlexName() {
        return flexName;
    }

    public String getBaseCode() {
        return baseCode;
    }
}
