/*
 * Read-only record of an account: ids, profile and contact strings, token, type, invite data,
 * bonus, email status, VIP end and a free param string. It has getters only, so unset numbers stay
 * 0 and unset strings stay null.
 */
package com.oblalor.network.user;

/** The signed-in user (server JSON, kept as JSON by UserManager). vipEndTime is in unix seconds. */
public class User {
    private long id;
    private long userId;
    private String email;
    private String nickname;
    private String avatar;
    private String fbId;
    private String token;
    /**
     * UserManager.refresh turns shell mode on whenever this value is anything but 1.
     */
    private int userType;
    private String inviteCode;
    private int inviteCount;
    private int bonus;
    private int emailStatus;
    /**
     * UserManager.isVip compares this with System.currentTimeMillis() / 1000, so 0 or any past
     * second reads as not VIP.
     */
    private long vipEndTime;
    private String param;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFbId() {
        return fbId;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getBonus() {
        return bonus;
    }

    public int getEmailStatus() {
        return emailStatus;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public String getParam() {
        return param;
    }
}
