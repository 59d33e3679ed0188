/*
 * Wraps the version-check reply: StatusBean gives status and message, and data holds the
 * VersionUpdateDataBean for the latest release.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/user/versionList.
 */
public class VersionUpdateBean extends StatusBean {
    private VersionUpdateDataBean data;

    public VersionUpdateDataBean getData() {
        return data;
    }

    public void setData(VersionUpdateDataBean data) {
        this.data = data;
    }
}
