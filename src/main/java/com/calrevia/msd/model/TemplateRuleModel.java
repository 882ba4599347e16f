/*
 * Holds one rule row tied to an address: an id, the address id and its display text, and two part
 * and cost pairs, one labelled first and one labelled renew. Every value is a string and none is
 * converted, so amounts arrive and leave exactly as the caller formatted them.
 */
package com.calrevia.msd.model;

public class TemplateRuleModel {
    private String ruleId;
    /**
     * Stored next to address so a caller can keep the id for lookups and the text for display;
     * nothing in this class keeps the two in step when either setter is used.
     */
    private String addressId;
    private String address;
    private String firstPart;
    private String firstCost;
    private String renewPart;
    private String renewCost;

    public TemplateRuleModel(String ruleId, String addressId, String address, String firstPart, String firstCost, String renewPart, String renewCost) {
        this.ruleId = ruleId;
        this.addressId = addressId;
        this.address = address;
        this.firstPart = firstPart;
        this.firstCost = firstCost;
        this.renewPart = renewPart;
        this.renewCost = renewCost;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFirstPart() {
        return firstPart;
    }

    public void setFirstPart(String firstPart) {
        this.firstPart = firstPart;
    }

    public String getFirstCost() {
        return firstCost;
    }

    public void setFirstCost(String firstCost) {
        this.firstCost = firstCost;
    }

    public String getRenewPart() {
        return renewPart;
    }

    public void setRenewPart(String renewPart) {
        this.renewPart = renewPart;
    }

    public String getRenewCost() {
        return renewCost;
    }

    public void setRenewCost(String renewCost) {
        this.renewCost = renewCost;
    }
}
