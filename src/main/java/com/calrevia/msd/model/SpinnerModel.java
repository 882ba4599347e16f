/*
 * Holds one option for a selectable list: an id and a title, plus either an extra string or a
 * selection mark, depending on which constructor is used. Instances are plain mutable holders with
 * no checks.
 */
package com.calrevia.msd.model;

public class SpinnerModel {
    private String optionId;
    private String optionTitle;
    private String params1;
    /**
     * Starts false, so only the third constructor or setSelectFlag can mark an option as selected.
     */
    private boolean selectFlag=false;

    public SpinnerModel(String optionId, String optionTitle) {
        this.optionId = optionId;
        this.optionTitle = optionTitle;
    }

    /**
     * Leaves selectFlag false; params1 stays null under the other two constructors unless
     * setParams1 is called.
     */
    public SpinnerModel(String optionId, String optionTitle,String params1) {
        this.optionId = optionId;
        this.optionTitle = optionTitle;
        this.params1 = params1;
    }

    public SpinnerModel(String optionId, String optionTitle,boolean selectFlag) {
        this.optionId = optionId;
        this.optionTitle = optionTitle;
        this.selectFlag=selectFlag;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public String getParams1() {
        return params1;
    }

    public void setParams1(String params1) {
        this.params1 = params1;
    }

    public boolean isSelectFlag() {
        return selectFlag;
    }

    public void setSelectFlag(boolean selectFlag) {
        this.selectFlag = selectFlag;
    }
}
