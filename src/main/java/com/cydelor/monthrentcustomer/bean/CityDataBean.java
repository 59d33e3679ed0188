package com.cydelor.monthrentcustomer.bean;

/**
 * Province, city, area or business district row read from the local database; state marks the row
 * chosen in a list.
 */
public class CityDataBean {
    /**
     * The id, coordinates and level are all text as stored.
     */
    private String id;
    private String name;   //名称
    /**
     * pid links a row to the row one level up.
     */
    private String pid;   //上级id
    private String levelType;   //级别
    private String pinyin;   //拼音
    private String status;
    private String lat;   //纬度
    private String lng;   //经度
    /**
     * Defaults to 0, unselected, until a list sets it.
     */
    private int state;   //选中状态 1选中 0未选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
