/*
 * Carries a friend's name, phone and two ids as strings; with only getters and a no-argument
 * constructor, every field stays null unless written directly.
 */
package com.jalravex.daolib.entity;

public class FriendEntity {

    private String crewname;
    private String phonenum;
    private String scuid;
    private String scufid;

    public FriendEntity() {
    }

    public String getCrewname() {
        return this.crewname;
    }

    public String getPhonenum() {
        return this.phonenum;
    }

    public String getScuid() {
        return this.scuid;
    }

    public String getScufid() {
        return this.scufid;
    }
}
