/*
 * Holds one shipping condition. It is made of a rule id, an address id, an address name and a
 * count.
 */
package com.calrevia.msd.model;

/**
 * 包邮条件：地区（id 与名称）和数量
 */
public class TemplateConditionModel {
    /**
     * ruleId has no accessor, so after construction it is only held.
     */
    private String ruleId;
    private String addressId;
    private String address;
    private String num;

    public TemplateConditionModel(String ruleId, String addressId, String address, String num) {
        this.ruleId = ruleId;
        this.addressId = addressId;
        this.address = address;
        this.num = num;
    }

    public String getAddressId() {
        return addressId;
    }

    /**
     * Unlike the other models, address and count can be edited after construction through these
     * setters.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
