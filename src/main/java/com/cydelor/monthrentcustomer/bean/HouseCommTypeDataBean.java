package com.cydelor.monthrentcustomer.bean;

/**
 * One option of a filter list (house type, decoration, price range, sex, ...); state marks the
 * chosen option.
 */
public class HouseCommTypeDataBean {
    private String id;
    private String title;   //名称
    private String tagID;   //类别id
    private String isChecked;
    /**
     * FiltrateAdapter draws only state 1 in red; every other value counts as unselected. Defaults
     * to 0.
     */
    private int state;   //选中状态 1选中 0未选中
    /**
     * The price bounds are text as received and matter only for price-range options.
     */
    private String min;   //最低价格
    private String max;   //最高价格

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
