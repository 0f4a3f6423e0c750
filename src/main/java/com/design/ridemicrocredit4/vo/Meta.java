/*
 * Holds the access token and its token type as received, with no expiry tracking.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 登录/注册返回的令牌
 */
public class Meta {

    private String access_token;
    private String token_type;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
