/*
 * Holds one template record as five strings, all set together by the single constructor and each
 * replaceable through its setter. No field is parsed or checked here, so the two flag fields keep
 * whatever text the caller supplies.
 */
package com.calrevia.msd.model;

public class TemplateModel {
    private String templateNo;
    private String templateName;
    /**
     * Kept as text rather than a boolean, so callers compare it against their own string values.
     */
    private String freeFlag;
    private String conditionFlag;
    private String remark;

    /**
     * Takes every field at once; any of them may be null, and the getters then return null
     * unchanged.
     */
    public TemplateModel(String templateNo, String templateName, String freeFlag, String conditionFlag, String remark) {
        this.templateNo = templateNo;
        this.templateName = templateName;
        this.freeFlag = freeFlag;
        this.conditionFlag = conditionFlag;
        this.remark = remark;
    }

    public String getTemplateNo() {
        return templateNo;
    }

    public void setTemplateNo(String templateNo) {
        this.templateNo = templateNo;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(String freeFlag) {
        this.freeFlag = freeFlag;
    }

    public String getConditionFlag() {
        return conditionFlag;
    }

    public void setConditionFlag(String conditionFlag) {
        this.conditionFlag = conditionFlag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
