/*
 * Ship fields exposed through getters only. With no setters, values must be written straight into
 * the fields, and isIsSelect stays false until then. Because the class is Serializable, a whole
 * ship can be passed in an Intent extra.
 */
package com.jalravex.fast.frame.fastlib.entity;

import java.io.Serializable;

/**
 * A ship of the user's list. Java bean: Kotlin callers use both getShipName() and .shipName.
 */
public class MyShipEntity implements Serializable {
    private String scsId;
    private String shipId;
    private String shipName;
    private String cbsbh;
    private String mmsi;
    private String phone;
    private String shipOwner;
    private String oldHomePort;
    private boolean isIsSelect;

    public String getScsId() {
        return scsId;
    }

    public String getShipId() {
        return shipId;
    }

    public String getShipName() {
        return shipName;
    }

    public String getCbsbh() {
        return cbsbh;
    }

    public String getMmsi() {
        return mmsi;
    }

    public String getPhone() {
        return phone;
    }

    public String getShipOwner() {
        return shipOwner;
    }

    public String getOldHomePort() {
        return oldHomePort;
    }

    public boolean isIsSelect() {
        return isIsSelect;
    }
}
