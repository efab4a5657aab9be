/*
 * Mutable holder for payment fields, each with a plain getter and setter. String fields start as
 * "" and amount starts as 0, so a field that was never set reads as one of those values rather
 * than null. Nothing validates, trims or checks the values passed in.
 */
package com.sy277.sdk.model;

/**
 * 支付参数，由游戏填写后传给 pay()
 */
public class PayParams {
    /**
     * Setters store whatever they are given, so passing null makes the matching getter return
     * null.
     */
    private String username = "";
    private String token = "";
    /**
     * Defaults to 0 until setAmount is called; no range or sign is checked.
     */
    private float amount;
    private String extendsinfo = "";
    private String servername = "";
    private String role_id = "";
    private String role_name = "";
    private String product_name = "";
    private String out_trade_no = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getExtendsinfo() {
        return extendsinfo;
    }

    public void setExtendsinfo(String extendsinfo) {
        this.extendsinfo = extendsinfo;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
