package com.cydelor.monthrentcustomer.bean;

import java.io.Serializable;

/**
 * Photo in the profile grid: state 1 is the add placeholder, 2 a local file, 3 an image on the
 * server.
 */
public class MyImageDataBean implements Serializable {
    private String id;
    private String image;   //图片路径
    /**
     * State is 1, 2 or 3 as in the class comment; the default 0 is none of them.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
