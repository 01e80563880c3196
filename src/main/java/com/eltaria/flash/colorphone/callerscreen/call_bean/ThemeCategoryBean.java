/*
 * Groups themes under a category name; the name defaults to empty and the list to a new empty
 * ArrayList.
 */
package com.eltaria.flash.colorphone.callerscreen.call_bean;

import java.util.ArrayList;
import java.util.List;

public class ThemeCategoryBean {
    private String categoryName = "";
    private List<ThemesBeanCall> themes = new ArrayList<> ();

    public ThemeCategoryBean(){

    }

    public void setThemes (final List<ThemesBeanCall> themes) {
        this.themes = themes;
    }

    public List<ThemesBeanCall> getThemes () {
        return themes;
    }

    public String getCategoryName () {
        return categoryName;
    }

    /**
     * Empties the stored list in place, so a list passed to setThemes is emptied too; a null list
     * is skipped.
     */
    public void clearThemes(){
        if(themes != null) {
            themes.clear();
        }
    }

    public ThemeCategoryBean(String categoryName) {
        this.categoryName = categoryName;
    }

}
