/*
 * Holds one product row for a list as nine strings. The constructor sets them and the getters only
 * read them. There are no setters, so a row changes only by being rebuilt.
 */
package com.calrevia.msd.model;

/**
 * 商品列表项：status 为 "0" 表示上架，statusMsg 为显示文字
 */
public class ProductListModel {
    private String productId;
    private String imgUrl;
    private String productName;
    private String bigType;
    /**
     * Sale, price and stock are kept unparsed. Sorting or arithmetic on them needs conversion
     * first.
     */
    private String sale;
    private String price;
    private String stock;
    /**
     * status and statusMsg are stored independently. Nothing here keeps the code and the display
     * text consistent.
     */
    private String status;
    private String statusMsg;

    /**
     * All nine parameters are Strings. Passing them in the wrong order compiles and silently mixes
     * fields.
     */
    public ProductListModel(String productId, String imgUrl, String productName, String bigType, String sale, String price, String stock, String status, String statusMsg) {
        this.productId = productId;
        this.imgUrl = imgUrl;
        this.productName = productName;
        this.bigType = bigType;
        this.sale = sale;
        this.price = price;
        this.stock = stock;
        this.status = status;
        this.statusMsg = statusMsg;
    }

    public String getProductId() {
        return productId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getBigType() {
        return bigType;
    }

    public String getSale() {
        return sale;
    }

    public String getPrice() {
        return price;
    }

    public String getStock() {
        return stock;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }
}
