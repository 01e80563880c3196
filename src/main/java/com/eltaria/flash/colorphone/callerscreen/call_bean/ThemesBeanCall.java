/*
 * Holds one caller-screen theme: its name, flags and counts, and its image and video urls.
 * fromJson fills it from a fastjson object, reading media fields from the nested material entry
 * and flags from the top level. It can travel through Java serialization or as a Parcelable whose
 * write order and read order must match.
 */
package com.eltaria.flash.colorphone.callerscreen.call_bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ThemesBeanCall implements Serializable, Parcelable {
    private String item_name;
    private int index;
    private int is_hot;
    private int is_new;
    private int like;
    /**
     * Starts at 1, so a theme whose JSON has no is_free key keeps 1 rather than 0.
     */
    private int is_free = 1;
    /**
     * fromJson never sets type, so it stays 0 unless setType or a parcel supplies it.
     */
    private int type;
    private String small_image_url;
    private String big_image_url;
    private String video_url;
    /**
     * No key in fromJson sets uriPath; it is only carried through the parcel and stays null for
     * beans built from JSON.
     */
    private String uriPath;
    private int is_voice;
    private int is_outside;
    /**
     * Filled from the out_big_image key, whose name differs from this field's.
     */
    private String big_out_img;
    private String desc;

    /**
     * Null input returns null, and a JSONException thrown while reading also returns null. Missing keys keep
     * field defaults. Names, image and video urls, is_outside and desc come from the nested
     * "material" entry. index, is_hot, is_new, is_free, is_voice and like come from the top level.
     */
    public static ThemesBeanCall fromJson(final JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        try {
            final ThemesBeanCall themesBeanCall = new ThemesBeanCall();
            // Example:
            // {"material":{"item_name":"Wave","video_url":"v.mp4"},"index":4,"is_voice":1} gives
            // item_name Wave, video_url v.mp4, index 4, is_voice 1, is_free 1 from its default,
            // and 0 for is_hot, is_new, like and is_outside.
            if (jsonObject.containsKey ("material")) {
                final JSONObject material = jsonObject.getJSONObject ("material");
                if (material.containsKey ("item_name")) {
                    themesBeanCall.setItem_name(material.getString ("item_name"));
                }

                if (material.containsKey ("small_image_url")) {
                    themesBeanCall.setSmall_image_url (material.getString ("small_image_url"));
                }

                if (material.containsKey ("big_image_url")) {
                    themesBeanCall.setBig_image_url (material.getString ("big_image_url"));
                }

                if (material.containsKey ("video_url")) {
                    themesBeanCall.setVideo_url(material.getString ("video_url"));
                }

                if (material.containsKey ("is_outside")) {
                    themesBeanCall.setIs_outside(material.getIntValue ("is_outside"));
                }

                if (material.containsKey ("out_big_image")) {
                    themesBeanCall.setBig_out_img (material.getString ("out_big_image"));
                }

                if (material.containsKey ("desc")) {
                    themesBeanCall.setDesc (material.getString ("desc"));
                }
            }

            // The flags below are read from the outer object, so they apply even when material is
            // absent.
            if(jsonObject.containsKey("index")){
                themesBeanCall.setIndex(jsonObject.getIntValue("index"));
            }

            if(jsonObject.containsKey("is_hot")){
                themesBeanCall.setIs_hot(jsonObject.getIntValue("is_hot"));
            }

            if(jsonObject.containsKey("is_new")){
                themesBeanCall.setIs_new(jsonObject.getIntValue("is_new"));
            }

            // An explicit is_free value, including 0, replaces the default of 1.
            if(jsonObject.containsKey("is_free")){
                themesBeanCall.setIs_free(jsonObject.getIntValue("is_free"));
            }

            if(jsonObject.containsKey("is_voice")){
                themesBeanCall.setIs_voice(jsonObject.getIntValue("is_voice"));
            }

            if(jsonObject.containsKey("like")){
                themesBeanCall.setLike(jsonObject.getIntValue("like"));
            }

            return themesBeanCall;
        } catch (JSONException e) {
            e.printStackTrace ();
        }

        return null;
    }

    /**
     * Leaves every field at its default: is_free at 1 and the rest at 0 or null. fromJson starts
     * from this state.
     */
    public ThemesBeanCall() {
    }

    public String getBig_image_url() {
        return big_image_url;
    }

    public String getBig_out_img() {
        return big_out_img;
    }

    public String getDesc() {
        return desc;
    }

    public int getIndex() {
        return index;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_outside() {
        return is_outside;
    }

    public int getIs_voice() {
        return is_voice;
    }

    public String getItem_name() {
        return item_name;
    }

    public int getLike() {
        return like;
    }

    public String getSmall_image_url() {
        return small_image_url;
    }

    public int getType() {
        return type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setBig_image_url(String big_image_url) {
        this.big_image_url = big_image_url;
    }

    public void setBig_out_img(String big_out_img) {
        this.big_out_img = big_out_img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setIs_outside(int is_outside) {
        this.is_outside = is_outside;
    }

    public void setIs_voice(int is_voice) {
        this.is_voice = is_voice;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setSmall_image_url(String small_image_url) {
        this.small_image_url = small_image_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order written here is the contract with the Parcel constructor: the name, six ints, four
     * strings, two ints, then two strings. The constructor must read them back in exactly that
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item_name);
        dest.writeInt(this.index);
        dest.writeInt(this.is_hot);
        dest.writeInt(this.is_new);
        dest.writeInt(this.like);
        dest.writeInt(this.is_free);
        dest.writeInt(this.type);
        dest.writeString(this.small_image_url);
        dest.writeString(this.big_image_url);
        dest.writeString(this.video_url);
        dest.writeString(this.uriPath);
        dest.writeInt(this.is_voice);
        dest.writeInt(this.is_outside);
        dest.writeString(this.big_out_img);
        dest.writeString(this.desc);
    }

    /**
     * Adding a field means adding its write and its read at the same position in both methods;
     * otherwise every later field would be read from the wrong slot.
     */
    protected ThemesBeanCall(Parcel in) {
        this.item_name = in.readString();
        this.index = in.readInt();
        this.is_hot = in.readInt();
        this.is_new = in.readInt();
        this.like = in.readInt();
        // is_free is overwritten from the parcel, so its default of 1 only matters for beans built
        // by the no-argument constructor.
        this.is_free = in.readInt();
        this.type = in.readInt();
        this.small_image_url = in.readString();
        this.big_image_url = in.readString();
        this.video_url = in.readString();
        this.uriPath = in.readString();
        this.is_voice = in.readInt();
        this.is_outside = in.readInt();
        this.big_out_img = in.readString();
        this.desc = in.readString();
    }

    /**
     * Used by Android to recreate a ThemesBeanCall, or an array of them, from a parcel.
     */
    public static final Parcelable.Creator<ThemesBeanCall> CREATOR = new Parcelable.Creator<ThemesBeanCall>() {
        @Override
        public ThemesBeanCall createFromParcel(Parcel source) {
            return new ThemesBeanCall(source);
        }

        @Override
        public ThemesBeanCall[] newArray(int size) {
            return new ThemesBeanCall[size];
        }
    };
}
