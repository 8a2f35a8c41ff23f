/*
 * Plain holder for the logged-in member's key, token, id, mobile number and phone-binding flag,
 * with a getter and setter for each field.
 */
package com.lansadex.textile.common.model;

/**
 * 登录的会员
 */
public class User implements BaseModel {

    /**
     * 会员的接口凭证，每个请求都带上
     */
    private String key;
    private String token;
    private int member_id;
    private String member_mobile;
    /**
     * 是否已绑定手机：1 已绑定
     */
    private int member_mobile_bind;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public int getMember_mobile_bind() {
        return member_mobile_bind;
    }

    public void setMember_mobile_bind(int member_mobile_bind) {
        this.member_mobile_bind = member_mobile_bind;
    }

    /**
     * Only 1 counts as bound; 0 or any other value gives false.
     */
    public boolean isBindPhone() {
        return member_mobile_bind == 1;
    }
}
