/*
 * Wraps a list of ButtonStyleBean; the list is null until setButtonStyles is called, which stores
 * the given reference.
 */
package com.eltaria.flash.colorphone.callerscreen.call_bean;

import java.util.List;

public class ButtonStyleListBean {
    List<ButtonStyleBean> buttonStyles;

    public List<ButtonStyleBean> getButtonStyles() {
        return buttonStyles;
    }

    public void setButtonStyles(List<ButtonStyleBean> buttonStyles) {
        this.buttonStyles = buttonStyles;
    }
}
