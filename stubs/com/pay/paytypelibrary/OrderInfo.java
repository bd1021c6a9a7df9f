// Stand-in for the cashier SDK's order (com.pay.paytypelibrary, served by no registry here): the
// fields NullActivity sets, and the ones the PayUtil stand-in reads.
package com.pay.paytypelibrary;

public class OrderInfo {
    private String notifyUrl;
    private String return_url;
    private String user_ip;
    private String pay_amt;
    private String agent_bill_id;
    private String agent_id;
    private String agent_bill_time;
    private String goods_name;
    private String scheme;
    private String agent_key;
    private String downloadUrl;

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }

    public void setUser_ip(String user_ip) {
        this.user_ip = user_ip;
    }

    public String getPay_amt() {
        return pay_amt;
    }

    public void setPay_amt(String pay_amt) {
        this.pay_amt = pay_amt;
    }

    public String getAgent_bill_id() {
        return agent_bill_id;
    }

    public void setAgent_bill_id(String agent_bill_id) {
        this.agent_bill_id = agent_bill_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public void setAgent_bill_time(String agent_bill_time) {
        this.agent_bill_time = agent_bill_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setAgent_key(String agent_key) {
        this.agent_key = agent_key;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
