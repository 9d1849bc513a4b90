package com.quaroren.seaman.entity;

/**
 * One name/value row; valueColor is an optional colour resource for the value.
 */
public class NameValueEntity {
    private final String name;
    private final String value;
    private Integer valueColor;

    public NameValueEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Integer getValueColor() {
        return valueColor;
    }

    public void setValueColor(Integer valueColor) {
        this.valueColor = valueColor;
    }
}
