/*
 * ResponseUtil.parseObject fills this object in InfoMgr.findClassByCode and hands it to the
 * caller's callback. The setters let the JSON parser fill each field by its name.
 */
package com.up366.mobile.user.info;

/**
 * A class found by its class code (client/class/find).
 */
public class UserInfoAmendClassCodeData {
    private String className;
    private String organName;
    /**
     * 0 not joined, 1 waiting for approval, 2 joined.
     */
    private int approveStatus;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }
}
