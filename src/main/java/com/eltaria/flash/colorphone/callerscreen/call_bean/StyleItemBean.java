/*
 * Holds one style item's code, title and url; two items are equal when their codes match, whatever
 * their titles or urls.
 */
package com.eltaria.flash.colorphone.callerscreen.call_bean;

/**
 * 样式的Item
 */
public class StyleItemBean {
    String code;
    String title;
    String url;

    public String getTitle() {
        return title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 判断方式，相同code为相同的样式
     */
    @Override
    public boolean equals (final Object o) {
        if(this == o){
            return true;
        }
        // Comparing the exact class means a subclass instance is never equal to a StyleItemBean,
        // even when the codes match.
        if(o == null || o.getClass() != StyleItemBean.class){
            return false;
        }
        StyleItemBean styleItemBean = (StyleItemBean) o;
        if(code.equals(styleItemBean.code)){
            return true;
        }
        return false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

}
