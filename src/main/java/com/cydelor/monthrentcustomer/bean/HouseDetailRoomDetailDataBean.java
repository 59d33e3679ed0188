package com.cydelor.monthrentcustomer.bean;

/**
 * Room detail row of HouseDetailRoomDetailBean; no screen reads any field.
 */
public class HouseDetailRoomDetailDataBean {
}
