/*
 * Describes one progress bar shown on a card: a title, total, used and remaining amounts as
 * floats, and a unit name. It is Parcelable so SmsCardData can write its progress list with
 * writeTypedList and read it back through CREATOR. It is also Serializable, so the same list
 * survives Java serialization of the card.
 */
package cn.cydatix.online.smsapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SmsProgress implements Parcelable, Serializable {
    private String title;
    /**
     * total, used and left are stored independently; nothing checks that used plus left equals
     * total, so (10, 3, 7) and (10, 3, 3) are both accepted.
     */
    private float total;
    private float used;
    private float left;
    private String unitName;

    public SmsProgress(String title, float total, float used, float left, String unitName) {
        this.title = title;
        this.total = total;
        this.used = used;
        this.left = left;
        this.unitName = unitName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getUsed() {
        return used;
    }

    public void setUsed(float used) {
        this.used = used;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: title, three floats, unit name; the parcel constructor must read in the
        // same order.
        dest.writeString(this.title);
        dest.writeFloat(this.total);
        dest.writeFloat(this.used);
        dest.writeFloat(this.left);
        dest.writeString(this.unitName);
    }

    protected SmsProgress(Parcel in) {
        this.title = in.readString();
        this.total = in.readFloat();
        this.used = in.readFloat();
        this.left = in.readFloat();
        this.unitName = in.readString();
    }

    /**
     * SmsCardData passes this to createTypedArrayList when it rebuilds its progress list.
     */
    public static final Creator<SmsProgress> CREATOR = new Creator<SmsProgress>() {
        @Override
        public SmsProgress createFromParcel(Parcel source) {
            return new SmsProgress(source);
        }

        @Override
        public SmsProgress[] newArray(int size) {
            return new SmsProgress[size];
        }
    };
}
