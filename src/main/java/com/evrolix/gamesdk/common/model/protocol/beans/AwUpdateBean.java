/*
 * Update-check result with a force flag, URL and text. It has no setters, so its values can only
 * come from whatever deserializes it.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 检查更新结果：isforceupdate 1 强制，2 可选
 */
public class AwUpdateBean {
    private int isforceupdate;
    private String url;
    private String content;

    public int getIsforceupdate() {
        return isforceupdate;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
