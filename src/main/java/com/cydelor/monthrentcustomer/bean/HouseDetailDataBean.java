/*
 * Carries the full detail of one house: address and layout text, map coordinates, rent figures,
 * manager and landlord contact fields, and several lists of attribute tags, images and rooms. Each
 * field is a private property behind a matching getter and setter with no logic between them, so
 * whatever a setter receives is exactly what its getter later returns. Numbers such as area,
 * floors, coordinates and prices are all kept as Strings, which leaves any parsing and range
 * checks to the code that reads them.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

public class HouseDetailDataBean {
    /**
     * Stored as one string. Nothing here assembles it from the floor, orientation or coordinate
     * fields.
     */
    private String address;
    private String area;     //面积
    private String decorate; //装修
    /**
     * Floor and total floor count are separate strings with no check that floorNum lies within
     * floorTotalNum, so a value like 12 with a total of 6 would be kept.
     */
    private String floorNum; //楼层
    private String floorTotalNum; //总楼层
    private String orientation; //朝向
    /**
     * Coordinates are text, so any reader that turns them into numbers must handle null, empty or
     * malformed values itself.
     */
    private String lng;          //经度
    private String lat;          //纬度
    /**
     * Three price fields coexist: a min/max range and a single share price. None is derived from
     * another, so all three must be set independently.
     */
    private String minRentMoney; //合租最小金额
    private String maxRentMoney;   //合租最大金额
    private String sharePrice;   //拼租价格
    private String room;        //户型
    private String renttype;    // 合租拼租
    private String sex;         //性别
    private String num;     //房租编号
    private String manageName; //客户经理姓名
    private String landlordID; //房主Id
    private String manageMobile; //客户经理电话
    private String manageImage;  //客户经理头像
    private String landlordName; //房主姓名
    private String identify;    //认证信息
    /**
     * The two landlord number fields are stored separately, and neither getter falls back to the
     * other when one is null.
     */
    private String landlordMobile; //房主电话
    private String landlordImage; //房主头像
    private String departmentName; //所属分站
    private String landlordPhone; //房主联系电话
    /**
     * The four attribute lists share the HouseTagAttrBean type but are kept apart, so a tag placed
     * in one list is not visible through the other lists' getters.
     */
    private List<HouseTagAttrBean> tagAttrList;
    private List<HouseTagAttrBean> payAttrList;
    private List<HouseTagAttrBean> containAttrList;
    private List<HouseTagAttrBean> rentAttrList;
    /**
     * Images and rooms are held as the caller's list references, not copies. Each stays null until
     * its setter runs.
     */
    private List<NetWorkImageBean> img;
    private List<HouseRoomListBean> roomList;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDecorate() {
        return decorate;
    }

    public void setDecorate(String decorate) {
        this.decorate = decorate;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public String getFloorTotalNum() {
        return floorTotalNum;
    }

    public void setFloorTotalNum(String floorTotalNum) {
        this.floorTotalNum = floorTotalNum;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getMinRentMoney() {
        return minRentMoney;
    }

    public void setMinRentMoney(String minRentMoney) {
        this.minRentMoney = minRentMoney;
    }

    public String getMaxRentMoney() {
        return maxRentMoney;
    }

    public void setMaxRentMoney(String maxRentMoney) {
        this.maxRentMoney = maxRentMoney;
    }

    public String getSharePrice() {
        return sharePrice;
    }

    public void setSharePrice(String sharePrice) {
        this.sharePrice = sharePrice;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRenttype() {
        return renttype;
    }

    public void setRenttype(String renttype) {
        this.renttype = renttype;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getManageName() {
        return manageName;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }

    public String getLandlordID() {
        return landlordID;
    }

    public void setLandlordID(String landlordID) {
        this.landlordID = landlordID;
    }

    public String getManageMobile() {
        return manageMobile;
    }

    public void setManageMobile(String manageMobile) {
        this.manageMobile = manageMobile;
    }

    public String getManageImage() {
        return manageImage;
    }

    public void setManageImage(String manageImage) {
        this.manageImage = manageImage;
    }

    public String getLandlordName() {
        return landlordName;
    }

    public void setLandlordName(String landlordName) {
        this.landlordName = landlordName;
    }

    public String getLandlordMobile() {
        return landlordMobile;
    }

    public void setLandlordMobile(String landlordMobile) {
        this.landlordMobile = landlordMobile;
    }

    public String getLandlordImage() {
        return landlordImage;
    }

    public void setLandlordImage(String landlordImage) {
        this.landlordImage = landlordImage;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this bean's contents
     * too.
     */
    public List<HouseTagAttrBean> getTagAttrList() {
        return tagAttrList;
    }

    public void setTagAttrList(List<HouseTagAttrBean> tagAttrList) {
        this.tagAttrList = tagAttrList;
    }

    public List<NetWorkImageBean> getImg() {
        return img;
    }

    public void setImg(List<NetWorkImageBean> img) {
        this.img = img;
    }

    public List<HouseRoomListBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<HouseRoomListBean> roomList) {
        this.roomList = roomList;
    }


    /**
     * The accessors from here on (department, identify, the pay, rent and contain lists, num and
     * landlordPhone) follow the same pass-through pattern as the earlier ones.
     */
    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * identify is a single string rather than a list of certificates, so its format is whatever
     * the setter was given.
     */
    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public List<HouseTagAttrBean> getPayAttrList() {
        return payAttrList;
    }

    public void setPayAttrList(List<HouseTagAttrBean> payAttrList) {
        this.payAttrList = payAttrList;
    }

    public List<HouseTagAttrBean> getRentAttrList() {
        return rentAttrList;
    }

    public void setRentAttrList(List<HouseTagAttrBean> rentAttrList) {
        this.rentAttrList = rentAttrList;
    }

    public List<HouseTagAttrBean> getContainAttrList() {
        return containAttrList;
    }

    public void setContainAttrList(List<HouseTagAttrBean> containAttrList) {
        this.containAttrList = containAttrList;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLandlordPhone() {
        return landlordPhone;
    }

    public void setLandlordPhone(String landlordPhone) {
        this.landlordPhone = landlordPhone;
    }



}
