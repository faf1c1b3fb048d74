/*
 * Holds what was worked out from one SMS message for showing it as a card. This covers the match
 * state, model and style ids, extracted fields, progress bars, menus, risk flags, color and sender
 * details. It moves between Android components as a Parcelable, through Java serialization, or as
 * a copy from clone. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so adding or moving a field means changing both together. getBundle creates a free-form
 * map of extra values on first use, and getIntPrimaryColor turns a color string into an ARGB int.
 */
package cn.cydatix.online.smsapi.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SmsCardData implements Parcelable, Serializable, Cloneable {
    private String id;
    private boolean matched;
    private int modelId;
    private int styleId;
    private String sceneType;
    /**
     * Starts as an empty string rather than null for cards built with the no-argument constructor;
     * a null set later is written to and read from the parcel as null.
     */
    private String highLightKey = "";
    /**
     * Named fields taken from the message text; clone gives the copy its own HashMap, so keys can
     * be added or removed on either side without touching the other.
     */
    private HashMap<String, String> keyValueMap;
    private boolean progress; //是否显示进度条
    private List<SmsProgress> progressList;
    private boolean spam; //是否异常卡 营销
    private boolean fraud;//是否异常卡 诈骗
    private boolean illegal;//是否违法
    private List<Menu> menuList;
    private String primaryColor;
    private String smsText;
    private String port;
    private String serverName; //服务号码名称

    private String icon;

    private boolean needShare;

    private String pictureUrl;

    private int sceneId;
    private int parentSceneId;

    /**
     * Extra named values; stays null until getBundle is first called or the parcel constructor
     * fills it.
     */
    private HashMap<String, Serializable> bundle;


    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getParentSceneId() {
        return parentSceneId;
    }

    public void setParentSceneId(int parentSceneId) {
        this.parentSceneId = parentSceneId;
    }

    public boolean isHideDownload() {
        return hideDownload;
    }

    public void setHideDownload(boolean hideDownload) {
        this.hideDownload = hideDownload;
    }

    /**
     * Declared here but written to the parcel right after needShare, and read back at the same
     * point.
     */
    private boolean hideDownload; //是否隐藏下载按钮

    /**
     * 原始消息的时间
     */
    private long messageDate;

    public SmsCardData() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getHighLightKey() {
        return highLightKey;
    }

    public void setHighLightKey(String highLightKey) {
        this.highLightKey = highLightKey;
    }

    public HashMap<String, String> getKeyValueMap() {
        return keyValueMap;
    }

    public void setKeyValueMap(HashMap<String, String> keyValueMap) {
        this.keyValueMap = keyValueMap;
    }

    public boolean isProgress() {
        return progress;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public boolean isIllegal() {
        return illegal;
    }

    public void setIllegal(boolean illegal) {
        this.illegal = illegal;
    }

    public List<SmsProgress> getProgressList() {
        return progressList;
    }

    public void setProgressList(List<SmsProgress> progressList) {
        this.progressList = progressList;
    }

    public boolean isSpam() {
        return spam;
    }

    public void setSpam(boolean spam) {
        this.spam = spam;
    }

    public boolean isFraud() {
        return fraud;
    }

    public void setFraud(boolean fraud) {
        this.fraud = fraud;
    }

    public List<Menu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<Menu> menuList) {
        this.menuList = menuList;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNeedShare(boolean needShare) {
        this.needShare = needShare;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public long getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(long messageDate) {
        this.messageDate = messageDate;
    }

    @NonNull
    public HashMap<String, Serializable> getBundle() {
        // Creating the map on demand lets callers put entries straight into the returned map
        // without a null check.
        if (bundle == null) {
            bundle = new HashMap<>();
        }
        return bundle;
    }

    /**
     * Returns opaque white 0xffffffff when the string is null, empty or rejected by
     * Color.parseColor, whose exception is swallowed; for example "#FF0000" gives 0xFFFF0000,
     * while "#12" falls back to white.
     */
    public static int getIntPrimaryColor(String primaryColor) {
        int integerColor = 0xffffffff;
        if (!TextUtils.isEmpty(primaryColor)) {
            try {
                integerColor = Color.parseColor(primaryColor);
            } catch (Exception e) {
            }
        }
        return integerColor;
    }

    @Override
    public SmsCardData clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so progressList, menuList and bundle stay
        // shared with the original card; only keyValueMap is replaced just below.
        SmsCardData smsCardData = (SmsCardData) super.clone();
        if (keyValueMap != null) {
            smsCardData.setKeyValueMap((HashMap<String, String>) keyValueMap.clone());
        }
        return smsCardData;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 or 0, and the parcel constructor reads it
        // back as "not zero".
        dest.writeString(this.id);
        dest.writeByte(this.matched ? (byte) 1 : (byte) 0);
        dest.writeInt(this.modelId);
        dest.writeInt(this.styleId);
        dest.writeString(this.sceneType);
        dest.writeString(this.highLightKey);
        // The map goes through Java serialization as one Serializable value, not entry by entry.
        dest.writeSerializable(this.keyValueMap);
        dest.writeByte(this.progress ? (byte) 1 : (byte) 0);
        // Lists are written element by element with SmsProgress and Menu writing themselves, which
        // is why reading needs their CREATOR objects.
        dest.writeTypedList(this.progressList);
        dest.writeByte(this.spam ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fraud ? (byte) 1 : (byte) 0);
        dest.writeByte(this.illegal ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.menuList);
        dest.writeString(this.primaryColor);
        dest.writeString(this.smsText);
        dest.writeString(this.port);
        dest.writeString(this.serverName);
        dest.writeString(this.icon);
        dest.writeByte(this.needShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideDownload ? (byte) 1 : (byte) 0);
        dest.writeString(this.pictureUrl);
        dest.writeLong(this.messageDate);
        // Bundle values must be types a Parcel can write; Serializable values are written through
        // serialization.
        dest.writeMap(this.bundle);
    }

    /**
     * Used only by CREATOR; every read must mirror the write order above, or later fields receive
     * the wrong bytes.
     */
    protected SmsCardData(Parcel in) {
        this.id = in.readString();
        this.matched = in.readByte() != 0;
        this.modelId = in.readInt();
        this.styleId = in.readInt();
        this.sceneType = in.readString();
        this.highLightKey = in.readString();
        // Unchecked cast back from the Serializable written by writeSerializable.
        this.keyValueMap = (HashMap<String, String>) in.readSerializable();
        this.progress = in.readByte() != 0;
        this.progressList = in.createTypedArrayList(SmsProgress.CREATOR);
        this.spam = in.readByte() != 0;
        this.fraud = in.readByte() != 0;
        this.illegal = in.readByte() != 0;
        this.menuList = in.createTypedArrayList(Menu.CREATOR);
        this.primaryColor = in.readString();
        this.smsText = in.readString();
        this.port = in.readString();
        this.serverName = in.readString();
        this.icon = in.readString();
        this.needShare = in.readByte() != 0;
        this.hideDownload = in.readByte() != 0;
        this.pictureUrl = in.readString();
        this.messageDate = in.readLong();
        // The class loader is passed so value classes stored in the bundle can be found while
        // reading.
        this.bundle = in.readHashMap(getClass().getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild cards; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<SmsCardData> CREATOR = new Creator<SmsCardData>() {
        @Override
        public SmsCardData createFromParcel(Parcel source) {
            return new SmsCardData(source);
        }

        @Override
        public SmsCardData[] newArray(int size) {
            return new SmsCardData[size];
        }
    };
}
