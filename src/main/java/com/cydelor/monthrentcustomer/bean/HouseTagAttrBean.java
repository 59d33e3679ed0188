package com.cydelor.monthrentcustomer.bean;

/**
 * Attribute of a listing; the local database puts the attribute title into isselected.
 */
public class HouseTagAttrBean {
    private String attrID;   //属性id
    private String tagID;   //类别id
    /**
     * Treat this as text. Rows from the local database hold a title here, so a yes/no test on it
     * does not hold.
     */
    private String isselected;   //是否选中

    public String getAttrID() {
        return attrID;
    }

    public void setAttrID(String attrID) {
        this.attrID = attrID;
    }

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public String getIsselected() {
        return isselected;
    }

    public void setIsselected(String isselected) {
        this.isselected = isselected;
    }
}
