/*
 * Wraps an ItemInfo with an on/off flag and reads its fields through to it. Every getter
 * dereferences info, so setInfo must be called first.
 */
package com.app.model;

public class SwitchableInfo {

    //开启状态
    private boolean enabled;

    private ItemInfo info;

    public String getNameIfEnabled() {
        // When disabled this returns the empty string rather than the name, without touching info.
        return enabled ? info.getName() : "";
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInfo(ItemInfo info) {
        this.info = info;
    }

    public int getCode() {
        return info.getCode();
    }

    public String getName() {
        return info.getName();
    }

    public String getLabel() {
        return info.getLabel();
    }

}
