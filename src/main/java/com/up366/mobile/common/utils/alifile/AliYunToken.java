/*
 * Plain bean for one set of temporary upload credentials plus the bucket and host they apply to,
 * filled through its setters by JSON parsing.
 */
package com.up366.mobile.common.utils.alifile;

/**
 * Temporary OSS credentials (STS) with the bucket and endpoint to upload to.
 */
public class AliYunToken {
    private String tmpAkId;
    private String tmpAkSecret;
    /**
     * With STS credentials the security token must be sent along with the temporary key id and
     * secret; the key pair alone is not enough.
     */
    private String securityToken;
    private String bucketname;
    private String defaulthostid;

    public String getTmpAkId() {
        return tmpAkId;
    }

    public void setTmpAkId(String tmpAkId) {
        this.tmpAkId = tmpAkId;
    }

    public String getTmpAkSecret() {
        return tmpAkSecret;
    }

    public void setTmpAkSecret(String tmpAkSecret) {
        this.tmpAkSecret = tmpAkSecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getBucketname() {
        return bucketname;
    }

    public void setBucketname(String bucketname) {
        this.bucketname = bucketname;
    }

    public String getDefaulthostid() {
        return defaulthostid;
    }

    public void setDefaulthostid(String defaulthostid) {
        this.defaulthostid = defaulthostid;
    }
}
