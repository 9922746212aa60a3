/*
 * Data holder for one ak_sk row: the public access key ak, its secret sk, the owning uid and
 * tenantId, and ids and times recording who created and last updated the row. AkSkDao fills it
 * from a select by ak, and the filter reads only sk from it.
 */
package net.lorlavio.auth.access.model;

import java.util.Date;

public class AkSk {

    private Long id;
    private Long uid;
    private Long tenantId;
    private String ak;
    /**
     * Secret key that the filter passes to HmacUtils as the HMAC-SHA256 key; a null secret ends in
     * the filter's Invalid request error.
     */
    private String sk;
    private Long createUid;
    private Date createTime;
    private Long updateUid;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public Long getUid() {
        return uid;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public String getAk() {
        return ak;
    }

    public String getSk() {
        return sk;
    }

    public Long getCreateUid() {
        return createUid;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Long getUpdateUid() {
        return updateUid;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setUid(final Long uid) {
        this.uid = uid;
    }

    public void setTenantId(final Long tenantId) {
        this.tenantId = tenantId;
    }

    public void setAk(final String ak) {
        this.ak = ak;
    }

    public void setSk(final String sk) {
        this.sk = sk;
    }

    public void setCreateUid(final Long createUid) {
        this.createUid = createUid;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateUid(final Long updateUid) {
        this.updateUid = updateUid;
    }

    public void setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
    }
}
