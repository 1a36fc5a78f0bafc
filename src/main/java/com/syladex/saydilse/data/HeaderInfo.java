package com.syladex.saydilse.data;

import java.util.ArrayList;

/**
 * One side-menu group: its name and its child entries. The list starts empty, never null.
 */
public class HeaderInfo {

    private String name;
    private ArrayList<Detailinfo> productList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Detailinfo> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<Detailinfo> productList) {
        this.productList = productList;
    }
}
