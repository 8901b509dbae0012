// Stand-in for the host desktop's product list (com.mathworks.mlwidgets.util.productinfo): one
// installed product.
package com.mathworks.mlwidgets.util.productinfo;

public class Product {

    private final String name;
    private final String fullName;

    public Product(String name, String fullName) {
        this.name = name;
        this.fullName = fullName;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }
}
