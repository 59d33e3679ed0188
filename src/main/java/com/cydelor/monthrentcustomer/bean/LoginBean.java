/*
 * Wraps the login reply: a LoginDataBean under data, on top of StatusBean's fields.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/user/userLogin.
 */
public class LoginBean extends StatusBean {
    private LoginDataBean data;

    public LoginDataBean getData() {
        return data;
    }

    public void setData(LoginDataBean data) {
        this.data = data;
    }
}
