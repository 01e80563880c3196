/*
 * Describes one button style: numeric flags and an id, plus a name, image urls, a data url and a
 * description. fromJson builds it from a fastjson object. The Parcelable methods let it pass
 * between Android components by writing and reading its fourteen fields in one fixed order.
 */
package com.eltaria.flash.colorphone.callerscreen.call_bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * json格式
 * name
 * list_left_img
 * list_right_img
 * left_img
 * right_img
 */
public class ButtonStyleBean implements Parcelable {
    /**
     * Read from the id key inside the material entry.
     */
    int buttonId;
    /**
     * extraIntA, extraIntB and extraIntC have no setters and fromJson does not touch them, so they
     * stay 0 unless restored from a parcel.
     */
    int extraIntA;
    /**
     * isHot and isNew come from the top-level is_hot and is_new keys; a missing key leaves 0.
     */
    int isHot;
    int isNew;
    int extraIntB;
    int extraIntC;
    /**
     * From the top-level sort_num key; 0 when absent.
     */
    int sortNum;


    /**
     * The string fields come from the nested material entry; each stays null when its key is
     * missing.
     */
    String name;
    String rightImg;
    String listLeftImg;
    String listRightImg;
    String leftImg;
    String dataUrl;
    String desc;

    public ButtonStyleBean() {
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setListRightImg(String listRightImg) {
        this.listRightImg = listRightImg;
    }

    public String getName() {
        return name;
    }

    public void setRightImg(String rightImg) {
        this.rightImg = rightImg;
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The write order here must match the read order in the Parcel constructor exactly, since a
     * parcel holds no field names; swapping two writes would put each value into the other field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.buttonId);
        dest.writeInt(this.extraIntA);
        dest.writeInt(this.isHot);
        dest.writeInt(this.isNew);
        dest.writeInt(this.extraIntB);
        dest.writeInt(this.extraIntC);
        dest.writeInt(this.sortNum);
        dest.writeString(this.name);
        dest.writeString(this.rightImg);
        dest.writeString(this.listLeftImg);
        dest.writeString(this.listRightImg);
        dest.writeString(this.leftImg);
        dest.writeString(this.dataUrl);
        dest.writeString(this.desc);
    }

    /**
     * Reads the fields back in the order writeToParcel used: seven ints, then seven strings.
     */
    protected ButtonStyleBean(Parcel in) {
        this.buttonId = in.readInt();
        this.extraIntA = in.readInt();
        this.isHot = in.readInt();
        this.isNew = in.readInt();
        this.extraIntB = in.readInt();
        this.extraIntC = in.readInt();
        this.sortNum = in.readInt();
        this.name = in.readString();
        this.rightImg = in.readString();
        this.listLeftImg = in.readString();
        this.listRightImg = in.readString();
        this.leftImg = in.readString();
        this.dataUrl = in.readString();
        this.desc = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild beans, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<ButtonStyleBean> CREATOR = new Parcelable.Creator<ButtonStyleBean>() {
        @Override
        public ButtonStyleBean createFromParcel(Parcel source) {
            return new ButtonStyleBean(source);
        }

        @Override
        public ButtonStyleBean[] newArray(int size) {
            return new ButtonStyleBean[size];
        }
    };


    public String getDataUrl() {
        return dataUrl;
    }

    public String getLeftImg() {
        return leftImg;
    }

    public String getListLeftImg() {
        return listLeftImg;
    }


    public void setListLeftImg(String listLeftImg) {
        this.listLeftImg = listLeftImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public String getListRightImg() {
        return listRightImg;
    }


    /**
     * Null input returns null, and a JSONException thrown while reading also returns null. Missing keys
     * leave fields at their defaults, so a source with no keys yields an empty bean, not null.
     * Name, images, data_url, desc and id come from the nested "material" entry. sort_num, is_hot
     * and is_new come from the top level.
     */
    public static ButtonStyleBean fromJson(final JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        try {
            final ButtonStyleBean buttonStyleBean = new ButtonStyleBean ();

            // Example: {"material":{"name":"Neon","id":7},"sort_num":3,"is_hot":1} gives name
            // Neon, buttonId 7, sortNum 3, isHot 1, isNew 0 and null image urls.
            if (jsonObject.containsKey ("material")) {
                final JSONObject material = jsonObject.getJSONObject ("material");
                if (material.containsKey ("name")) {
                    buttonStyleBean.setName (material.getString ("name"));
                }

                if (material.containsKey ("list_left_img")) {
                    buttonStyleBean.setListLeftImg (material.getString ("list_left_img"));
                }

                if (material.containsKey ("list_right_img")) {
                    buttonStyleBean.setListRightImg (material.getString ("list_right_img"));
                }

                if (material.containsKey ("left_img")) {
                    buttonStyleBean.setLeftImg (material.getString ("left_img"));
                }

                if (material.containsKey ("right_img")) {
                    buttonStyleBean.setRightImg(material.getString("right_img"));
                }

                if (material.containsKey ("data_url")) {
                    buttonStyleBean.setDataUrl (material.getString ("data_url"));
                }

                if (material.containsKey ("desc")) {
                    buttonStyleBean.setDesc (material.getString ("desc"));
                }

                if (material.containsKey ("id")) {
                    buttonStyleBean.setButtonId (material.getIntValue ("id"));
                }
            }

            // These three are read from the outer object, not from material, so they apply even
            // when material is absent.
            if(jsonObject.containsKey("sort_num")){
                buttonStyleBean.setSortNum(jsonObject.getIntValue("sort_num"));
            }

            if(jsonObject.containsKey("is_hot")){
                buttonStyleBean.setIsHot(jsonObject.getIntValue("is_hot"));
            }

            if(jsonObject.containsKey("is_new")){
                buttonStyleBean.setIsNew(jsonObject.getIntValue("is_new"));
            }

            return buttonStyleBean;
        } catch (JSONException e) {
            e.printStackTrace ();
        }

        return null;
    }

}
