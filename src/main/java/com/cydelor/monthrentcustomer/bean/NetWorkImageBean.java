package com.cydelor.monthrentcustomer.bean;

/**
 * Image on the server: path, optional description, and position used to find it again in a pager.
 */
public class NetWorkImageBean {
    private String id;
    private String path;   //图片路径
    /**
     * Description may be absent.
     */
    private String description;   //图片描述
    /**
     * Position is a string holding the pager index; parse it before using it as an index.
     */
    private String position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
