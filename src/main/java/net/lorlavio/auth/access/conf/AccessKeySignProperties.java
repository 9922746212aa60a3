/*
 * Holds the settings AccessKeySignFilter reads on each request: an on/off switch, the names of the
 * three headers carrying access key, timestamp and signature, two Ant-style path lists that choose
 * which requests are signed, and the allowed clock skew.
 */
package net.lorlavio.auth.access.conf;

import java.util.ArrayList;
import java.util.List;

public class AccessKeySignProperties {

    private Boolean enabled;
    private String accessKeyHeaderName = "x-assess-key";
    private String timestampHeaderName = "x-timestamp";
    /**
     * Header whose hex HMAC-SHA256 value the filter compares case-insensitively.
     */
    private String signHeaderName = "x-access";
    /**
     * Ant patterns exempt from signing; they are tested before checkUrls, so a path in both lists
     * passes unsigned.
     */
    private List<String> anonymousUrls = new ArrayList<>();
    /**
     * Ant patterns that require a signature; when empty, every non-anonymous path is checked.
     */
    private List<String> checkUrls = new ArrayList<>();
    /**
     * Largest allowed gap, in milliseconds and in either direction, between the timestamp header
     * and the server clock.
     */
    private Long expireTime;

    public Boolean getEnabled() {
        return enabled;
    }

    public String getAccessKeyHeaderName() {
        return accessKeyHeaderName;
    }

    public String getTimestampHeaderName() {
        return timestampHeaderName;
    }

    public String getSignHeaderName() {
        return signHeaderName;
    }

    public List<String> getAnonymousUrls() {
        return anonymousUrls;
    }

    public List<String> getCheckUrls() {
        return checkUrls;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setEnabled(final Boolean enabled) {
        this.enabled = enabled;
    }

    public void setAccessKeyHeaderName(final String accessKeyHeaderName) {
        this.accessKeyHeaderName = accessKeyHeaderName;
    }

    public void setTimestampHeaderName(final String timestampHeaderName) {
        this.timestampHeaderName = timestampHeaderName;
    }

    public void setSignHeaderName(final String signHeaderName) {
        this.signHeaderName = signHeaderName;
    }

    public void setAnonymousUrls(final List<String> anonymousUrls) {
        this.anonymousUrls = anonymousUrls;
    }

    public void setCheckUrls(final List<String> checkUrls) {
        this.checkUrls = checkUrls;
    }

    public void setExpireTime(final Long expireTime) {
        this.expireTime = expireTime;
    }
}
