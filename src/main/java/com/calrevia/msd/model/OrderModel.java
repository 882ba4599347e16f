/*
 * Carries one order's header values as strings, together with the list of its OrderSubModel items.
 * The constructor sets every field. The getters only read them back, so an order cannot be changed
 * through this class.
 */
package com.calrevia.msd.model;

import java.util.ArrayList;

/**
 * 订单：orderTime 为 yyyyMMddHHmmss，status 为订单状态码，productList 为订单商品
 */
public class OrderModel {
    private String orderNo;
    private String orderTime;
    /**
     * Counts and money values stay strings. Totals or comparisons need parsing by the caller.
     */
    private String productNum;
    private String postFee;
    private String amount;
    private String status;
    private String userName;
    private String phone;
    private String address;
    /**
     * The getter returns this same list object, so a caller that changes it changes this order
     * too.
     */
    private ArrayList<OrderSubModel> productList;

    /**
     * The list reference is stored as passed, not copied. Ten parameters of mostly the same type
     * mean that swapped arguments still compile.
     */
    public OrderModel(String orderNo, String orderTime, String productNum, String postFee, String amount, String status, String userName, String phone, String address, ArrayList<OrderSubModel> productList) {
        this.orderNo = orderNo;
        this.orderTime = orderTime;
        this.productNum = productNum;
        this.postFee = postFee;
        this.amount = amount;
        this.status = status;
        this.userName = userName;
        this.phone = phone;
        this.address = address;
        this.productList = productList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getPostFee() {
        return postFee;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<OrderSubModel> getProductList() {
        return productList;
    }
}
