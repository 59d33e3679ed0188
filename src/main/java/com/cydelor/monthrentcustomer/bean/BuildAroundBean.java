/*
 * Wraps the reply for a building's surroundings: a BuildAroundDataBean under data, on top of what
 * StatusBean holds.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/user/blockCircum.
 */
public class BuildAroundBean extends StatusBean {
    private BuildAroundDataBean data;

    public BuildAroundDataBean getData() {
        return data;
    }

    public void setData(BuildAroundDataBean data) {
        this.data = data;
    }
}
