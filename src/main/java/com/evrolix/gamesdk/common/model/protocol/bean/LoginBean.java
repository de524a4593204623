/*
 * Plain string holder for a login result: user id, token, signature, time, user name and game
 * model, each with a getter and setter. In the shown code it is the class the own-channel login
 * response is requested as, and GameActivity reads its uid for role reports and payment.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 登录结果
 */
public class LoginBean {
    private String uid;
    private String token;
    private String vsign;
    private String time;
    private String userName;
    private String game_model;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVsign() {
        return vsign;
    }

    public void setVsign(String vsign) {
        this.vsign = vsign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGame_model() {
        return game_model;
    }

    public void setGame_model(String game_model) {
        this.game_model = game_model;
    }
}
