package com.cydelor.monthrentcustomer.bean;

/**
 * Room row of HouseDetailRoomBean; no screen reads any field.
 */
public class HouseDetailRoomDataBean {
}
