/*
 * Holds the id of the friend receiving a share and the id of the shared ship. It offers getters,
 * setters and a toString that quotes both values.
 */
package com.quaroren.seaman.entity.json;

//"scuFriendId:接受好友分享id
//shipId:分享船舶id"
public class ShareToFriendBean {
    private String scuFriendId;
    private String shipId;

    public ShareToFriendBean(String scuFriendId, String shipId) {
        this.scuFriendId = scuFriendId;
        this.shipId = shipId;
    }

    /**
     * The no-argument constructor leaves both fields null, and toString then prints null inside
     * the quotes.
     */
    public ShareToFriendBean() {
    }

    public String getScuFriendId() {
        return scuFriendId;
    }

    public void setScuFriendId(String scu_friend_id) {
        this.scuFriendId = scu_friend_id;
    }

    public String getShipId() {
        return shipId;
    }

    public void setShipId(String ship_id) {
        this.shipId = ship_id;
    }

    @Override
    public String toString() {
        return "ShareToFriendBean{" +
                "scuFriendId='" + scuFriendId + '\'' +
                ", shipId='" + shipId + '\'' +
                '}';
    }
}
