/*
 * Read-only result of the fusion login check. It mirrors LoginBean, but names the id rid and the
 * name username. Being a different type, its fields must be copied across to produce a LoginBean.
 */
package com.evrolix.gamesdk.fusion.bean;

/**
 * 融合登录验证结果
 */
public class AwFusionLoginBean {
    private String rid;
    private String token;
    private String vsign;
    private String time;
    private String username;
    private String game_model;

    public String getRid() {
        return rid;
    }

    public String getToken() {
        return token;
    }

    public String getVsign() {
        return vsign;
    }

    public String getTime() {
        return time;
    }

    public String getUsername() {
        return username;
    }

    public String getGame_model() {
        return game_model;
    }
}
