package com.cydelor.monthrentcustomer.bean;

/**
 * Common reply envelope: status (1 success, 2 no data, 3 not logged in) and the server message.
 */
public class StatusBean {
    /**
     * Check status before using a subclass's data; message is the server's text for the user.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
