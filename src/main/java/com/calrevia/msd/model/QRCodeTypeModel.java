/*
 * Holds one QR code paper type as eight strings. They cover its number, name, spec, allowed count
 * bounds, unit price, image URL and unit. They are set by the constructor and read through
 * getters.
 */
package com.calrevia.msd.model;

/**
 * 二维码纸张类型：名称、规格、申请数量范围、单价、图片、单位
 */
public class QRCodeTypeModel {
    private String typeNo;
    private String typeName;
    private String spec;
    /**
     * minNum and maxNum are raw strings. Nothing here checks minNum ≤ maxNum, so validating a
     * requested count means parsing both.
     */
    private String minNum;
    private String maxNum;
    /**
     * The unit price is unparsed. A batch cost needs it multiplied by a parsed count.
     */
    private String unitPrice;
    private String url;
    private String unit;

    public QRCodeTypeModel(String typeNo, String typeName, String spec, String minNum, String maxNum, String unitPrice, String url, String unit) {
        this.typeNo = typeNo;
        this.typeName = typeName;
        this.spec = spec;
        this.minNum = minNum;
        this.maxNum = maxNum;
        this.unitPrice = unitPrice;
        this.url = url;
        this.unit = unit;
    }

    public String getTypeNo() {
        return typeNo;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSpec() {
        return spec;
    }

    public String getMinNum() {
        return minNum;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getUrl() {
        return url;
    }

    public String getUnit() {
        return unit;
    }
}
