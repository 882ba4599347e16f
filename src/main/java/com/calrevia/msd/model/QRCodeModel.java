/*
 * Holds one QR code batch as seven strings. They are set once by the constructor and read through
 * getters.
 */
package com.calrevia.msd.model;

/**
 * 二维码申请批次：批次号、类型（纸张名称+规格）、商品名、数量、起止编号、状态
 */
public class QRCodeModel {
    private String batchNo;
    private String type;
    private String productName;
    private String num;
    /**
     * Start and end numbers are strings. Nothing here checks that num equals the span between
     * them.
     */
    private String startNo;
    private String endNo;
    private String status;

    /**
     * Every parameter is a String, so callers must keep this exact order. A swap still compiles.
     */
    public QRCodeModel(String batchNo, String type, String productName, String num, String startNo, String endNo, String status) {
        this.batchNo = batchNo;
        this.type = type;
        this.productName = productName;
        this.num = num;
        this.startNo = startNo;
        this.endNo = endNo;
        this.status = status;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getType() {
        return type;
    }

    public String getProductName() {
        return productName;
    }

    public String getNum() {
        return num;
    }

    public String getStartNo() {
        return startNo;
    }

    public String getEndNo() {
        return endNo;
    }

    public String getStatus() {
        return status;
    }
}
