/*
 * Describes one menu button (its id, display name, open type and the URL it opens) with optional
 * child menus and an evaluate flag. It can be handed between Android components as a Parcelable or
 * serialized as Serializable. The static replaceOpenUrl fills placeholders in an open URL with the
 * current message's number, text, date and subject, and with caller-supplied key/value pairs.
 */
package cn.cydatix.online.smsapi.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.cydatix.online.util.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Menu implements Parcelable, Serializable {

    private long id;

    private String name;

    private String openType;

    private String openUrl;

    private List<Menu> subMenuList;

    private boolean evaluate;

    public Menu(long id, String name, String openType, String openUrl) {
        this.id = id;
        this.name = name;
        this.openType = openType;
        this.openUrl = openUrl;
    }

    public static String replaceOpenUrl(String openUrl, String thisNumber, String thisSms,
                                        List<KeyValuePair> replaceList, long thisDate, String thisSubject) {
        // A null or empty URL is returned unchanged. A null number or text becomes empty, the date
        // is written as its decimal long value, and an empty or null subject falls back to 短信提醒.
        if (null != openUrl && openUrl.length() > 0) {
            openUrl = openUrl.replace("${txt_thisNumber}", null == thisNumber ? "" : thisNumber);
            openUrl = openUrl.replace("${txt_thisSms}", null == thisSms ? "" : thisSms);
            openUrl = openUrl.replace("${txt_thisDate}", String.valueOf(thisDate));
            openUrl = openUrl.replace("${txt_thisSubject}",
                    TextUtils.isEmpty(thisSubject) ? "短信提醒" : thisSubject);
            if (null != replaceList && replaceList.size() > 0) {
                for (KeyValuePair kv : replaceList) {
                    String key = kv.getKey();
                    String value = kv.getValue();
                    if (null != key && null != value) {
                        // Each pair with a non-null key and value replaces every ${key} occurrence
                        // with the value; pairs with a null key or value are skipped.
                        String oldStr = "${" + key + "}";
                        openUrl = openUrl.replace(oldStr, value);
                        String str = "${txt_客服评价}";
                        // While ${txt_客服评价} is still present, the first eligible key without txt_
                        // in it replaces that placeholder with the key itself, not its value. With
                        // the pair (good, 1), the URL ...&e=${txt_客服评价} becomes ...&e=good, and
                        // later keys find nothing left to replace.
                        if (openUrl.contains(str) && !key.contains("txt_")) {
                            openUrl = openUrl.replace(str, key);
                        }
                    }
                }
            }
        }
        return openUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public List<Menu> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(List<Menu> subMenuList) {
        this.subMenuList = subMenuList;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, name, openType, openUrl, subMenuList, evaluate) must match the read
        // order in Menu(Parcel). evaluate travels as one byte, 1 for true and 0 for false.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.openType);
        dest.writeString(this.openUrl);
        dest.writeList(this.subMenuList);
        dest.writeByte(this.evaluate ? (byte) 1 : (byte) 0);
    }

    protected Menu(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.openType = in.readString();
        this.openUrl = in.readString();
        // A fresh list is created before readList fills it, and Menu's class loader is passed so
        // that nested Menu entries can be rebuilt through CREATOR.
        this.subMenuList = new ArrayList<Menu>();
        in.readList(this.subMenuList, Menu.class.getClassLoader());
        this.evaluate = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel source) {
            return new Menu(source);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
}
