/*
 * Holds one item line of an order: image URL, name, unit, price and count. All are strings set by
 * the constructor and read through getters.
 */
package com.calrevia.msd.model;

/**
 * 订单商品
 */
public class OrderSubModel {
    private String imgUrl;
    private String productName;
    private String unit;
    /**
     * Price and count stay strings. A line total needs both parsed by the caller.
     */
    private String price;
    private String num;

    public OrderSubModel(String imgUrl, String productName, String unit, String price, String num) {
        this.imgUrl = imgUrl;
        this.productName = productName;
        this.unit = unit;
        this.price = price;
        this.num = num;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }
}
