/*
 * Read-only results of five eligibility checks. There are no setters, so every flag is false until
 * the fields are written directly, and a false flag can mean either a failed check or a field that
 * was never filled.
 */
package com.jalravex.fast.frame.fastlib.entity;

/**
 * Eligibility checks of a ship before an inspection application; each flag true = passed.
 */
public class ApplyDataEntity {
    private boolean isIsShipType;
    private boolean isIsExpiryTime;
    private boolean isIsTestResult;
    private boolean isIsGeneralListStatic;
    private boolean isIsGeneralList;

    public boolean isIsShipType() {
        return isIsShipType;
    }

    public boolean isIsExpiryTime() {
        return isIsExpiryTime;
    }

    public boolean isIsTestResult() {
        return isIsTestResult;
    }

    public boolean isIsGeneralListStatic() {
        return isIsGeneralListStatic;
    }

    public boolean isIsGeneralList() {
        return isIsGeneralList;
    }
}
