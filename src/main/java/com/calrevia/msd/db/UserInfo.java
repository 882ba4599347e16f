/*
 * Row type for the FinalDb table of logged-in users. FinalDb maps each field to a column of the
 * same name, so renaming a field changes the column it reads and writes. Every value except id is
 * a String, which is why flags such as loginFlag are compared against the text "1" and not a
 * number. MyApplication loads the rows with loginFlag "1" into Config.userInfo at start, and other
 * screens read the first of them.
 */
package com.calrevia.msd.db;

/**
 * 登录用户信息（FinalDb 表，字段即列）
 */
public class UserInfo {
    /**
     * The int field named id serves as the table's key under FinalDb's convention.
     */
    private int id;
    private String userNo;//商户号
    private String telphone;//手机号
    private String userName;//法人姓名
    private String merName;//商户名称
    private String idNo;//身份证号
    private String landline;//联系方式
    private String address;//联系地址
    private String payee;//账户名
    private String payBank;//开户银行
    private String account;//银行账号
    private String stt;//状态
    /**
     * Must be exactly "1" for MyApplication's start-up query to pick the row; any other value,
     * null included, leaves the user out.
     */
    private String loginFlag;//登录标识，"1" 为已登录
    private String firstLogin;//首次登录
    private String alias;//推送别名
    private String token;//登录令牌
    /**
     * The generic name is only a column name; the value kept here is the push device token.
     */
    private String params1;//推送 deviceToken
    /**
     * params2 to params10 are plain string columns with no reader or writer in the shown code.
     */
    private String params2;
    private String params3;
    private String params4;
    private String params5;
    private String params6;
    private String params7;
    private String params8;
    private String params9;
    private String params10;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getLandline() {
        return landline;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getPayBank() {
        return payBank;
    }

    public void setPayBank(String payBank) {
        this.payBank = payBank;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getStt() {
        return stt;
    }

    public void setStt(String stt) {
        this.stt = stt;
    }

    /**
     * Returns the stored text, so a caller checks it with equals and not as a boolean.
     */
    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * The login token is held as plain text in this row.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getParams1() {
        return params1;
    }

    public void setParams1(String params1) {
        this.params1 = params1;
    }

    public String getParams2() {
        return params2;
    }

    public void setParams2(String params2) {
        this.params2 = params2;
    }

    public String getParams3() {
        return params3;
    }

    public void setParams3(String params3) {
        this.params3 = params3;
    }

    public String getParams4() {
        return params4;
    }

    public void setParams4(String params4) {
        this.params4 = params4;
    }

    public String getParams5() {
        return params5;
    }

    public void setParams5(String params5) {
        this.params5 = params5;
    }

    public String getParams6() {
        return params6;
    }

    public void setParams6(String params6) {
        this.params6 = params6;
    }

    public String getParams7() {
        return params7;
    }

    public void setParams7(String params7) {
        this.params7 = params7;
    }

    public String getParams8() {
        return params8;
    }

    public void setParams8(String params8) {
        this.params8 = params8;
    }

    public String getParams9() {
        return params9;
    }

    public void setParams9(String params9) {
        this.params9 = params9;
    }

    public String getParams10() {
        return params10;
    }

    public void setParams10(String params10) {
        this.params10 = params10;
    }
}
