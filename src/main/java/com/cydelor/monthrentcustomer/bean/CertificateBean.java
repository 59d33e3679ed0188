/*
 * Holds the path string of one certificate image, unchecked and unchanged.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * One certificate image.
 */
public class CertificateBean {
    private String path;   //图片路径

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
