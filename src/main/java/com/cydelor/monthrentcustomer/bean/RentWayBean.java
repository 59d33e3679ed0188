package com.cydelor.monthrentcustomer.bean;

/**
 * A chosen pay or rent way: the attribute of the listing plus its title from the local database.
 */
public class RentWayBean extends HouseTagAttrBean {
    /**
     * Not part of the listing attribute; filled in from the local database.
     */
    private String title;   //名称

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
