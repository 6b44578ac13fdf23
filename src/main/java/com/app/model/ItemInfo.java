/*
 * Serializable data holder pairing a numeric code with name, value and label strings. The setters
 * do no validation, so unset fields stay 0 or null.
 */
package com.app.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {

    private int code;
    private String name;
    private String value;
    private String label;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
