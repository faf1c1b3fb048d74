/*
 * Holds what a lookup returned for one phone number (how many users marked it, the category of the
 * mark, the carrier code and the home region) and turns those codes into what a caller shows. The
 * mark category code drives four views of the same value: a label from getMarkTypeString, an icon
 * from getMarkLogo, a background color from getMarkBackground and a sentence from getShowText, so
 * a new category has to be added to each switch. The constructor fills every code with -1, which
 * the display methods read as unmarked. isContact is separate: it asks the device's contacts
 * provider whether the number is saved there.
 */
package cn.cydatix.online.smsapi.entity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.ContactsContract;

import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.BitmapUtil;

import java.util.Locale;

public class CheckResult {

    private static String tag = CheckResult.class.getSimpleName();
    /**
     * 手机号码
     */
    private String phoneNum;

    /**
     * 标记个数
     */
    private int tagCount;

    /**
     * 标记类型
     */
    private int smsType;

    /**
     * 标记原因的类型，依次是：疑似诈骗、骚扰电话、广告推销、招聘猎头、保险理财、房产中介、快递送餐、约车司机
     */
    private int markType;

    /**
     * 运营商：1：中国移动、2：中国联通、3：中国电信
     */
    private int mobileCarrier;

    /**
     * 归属地
     */
    private String attribution;

    /**
     * 显示的文字
     */
    private String text;

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    /**
     * Maps carrier codes 1, 2 and 3 to their short Chinese names. The constructor's -1 and any
     * other code fall through to a one-space string, so the result is never null.
     */
    public String getMobileCarrier() {
        String result = " ";
        switch (mobileCarrier) {
            case 1:
                result = "移动";
                break;
            case 2:
                result = "联通";
                break;
            case 3:
                result = "电信";
                break;
            default:
                break;
        }
        return result;
    }

    public void setMobileCarrier(int mobileCarrier) {
        this.mobileCarrier = mobileCarrier;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    /**
     * Only the number is required. Every numeric code starts at -1 as the not-yet-set value, and
     * markType -1 is the case that the label, icon and show-text methods treat as unmarked.
     */
    public CheckResult(String phoneNum) {
        this.phoneNum = phoneNum;
        this.tagCount = -1;
        this.smsType = -1;
        markType = -1;
        mobileCarrier = -1;
        text = "";
        attribution = " ";
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }

    public int getTagCount() {
        return tagCount;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    /**
     * Codes -1 and 1 through 8 each produce a label. Any other code, such as 0 or 9, reaches the
     * default branch and yields an empty string.
     */
    public String getMarkTypeString() {
        StringBuilder markTypeSB = new StringBuilder();
        switch (markType) {
            case -1:
                markTypeSB.append("未被标记");
                break;
            case 1:
                markTypeSB.append("疑似诈骗");
                break;
            case 2:
                markTypeSB.append("骚扰电话");
                break;
            case 3:
                markTypeSB.append("广告推销");
                break;
            case 4:
                markTypeSB.append("招聘猎头");
                break;
            case 5:
                markTypeSB.append("保险理财");
                break;
            case 6:
                markTypeSB.append("房产中介");
                break;
            case 7:
                markTypeSB.append("快递送餐");
                break;
            case 8:
                markTypeSB.append("约车司机");
                break;
            default:
                break;
        }
        return markTypeSB.toString();
    }

    /**
     * Reads the PNG bytes from assets and decodes a new Bitmap on each call, with nothing cached.
     * Codes outside -1 and 1 through 8 leave b null, so callers must handle a null return.
     */
    public Bitmap getMarkLogo(Context context) {
        Bitmap b = null;
        switch (markType) {
            case -1:
                b = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context,"icon_bxlc.png"),null);
                break;
            case 1:  //疑似诈骗
                b = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context,"icon_ysqz.png"),null);
                break;
            case 2:  //骚扰电话
                b = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context,"icon_srdh.png"),null);
                break;
            case 3:  //广告推销
                b = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context,"icon_ggtx.png"),null);
                break;
            case 4:  //招聘猎头
                b = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context,"icon_zplt.png"),null);
                break;
            case 5:  //保险理财
                b = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context,"icon_bxlc.png"),null);
                break;
            case 6:  //房产中介
                b = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context,"icon_fczj.png"),null);
                break;
            case 7:  //快递送餐
                b = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context,"icon_kd.png"),null);
                break;
            case 8:  //约车司机
                b = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context,"icon_taxi.png"),null);
                break;
            default:
                break;
        }
        return b;
    }

    /**
     * Starts from dark grey #4A4A4A, which stays for -1 and any unknown code. Fraud (1) gets
     * #EF5C3C, codes 2 to 6 share #EE9C0F, and codes 7 and 8 share #82B60F.
     */
    public int getMarkBackground(Context context) {
        int result = Color.parseColor("#4A4A4A");
        switch (markType) {
            case 1:  //疑似诈骗
                result = Color.parseColor("#EF5C3C");
                break;
            case 2:  //骚扰电话
                result = Color.parseColor("#EE9C0F");
                break;
            case 3:  //广告推销
                result = Color.parseColor("#EE9C0F");
                break;
            case 4:  //招聘猎头
                result = Color.parseColor("#EE9C0F");
                break;
            case 5:  //保险理财
                result = Color.parseColor("#EE9C0F");
                break;
            case 6:  //房产中介
                result = Color.parseColor("#EE9C0F");
                break;
            case 7:  //快递送餐
                result = Color.parseColor("#82B60F");
                break;
            case 8:  //约车司机
                result = Color.parseColor("#82B60F");
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Only markType -1 gives the fixed not-marked sentence. Every other code formats tagCount into
     * the count sentence, so tagCount 12 gives 已有12位用户标记, with digits formatted for the default
     * locale.
     */
    public String getShowText() {
        String result;
        switch (markType) {
            case -1://未被标记
                result="该号码未被标记过，可以接听";
                break;
            default:
                result= String.format(Locale.getDefault(), "已有%d位用户标记", tagCount);
                break;
        }
        return result;
    }

    /**
     * 查询联系人中是否存在这个号码
     */
    public boolean isContact(Context context) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        boolean result = false;
        try {
            // Looks up phone rows whose NUMBER column equals phoneNum exactly as stored here, with
            // no reformatting. A failure such as a SecurityException when contacts permission is
            // missing is caught below and leaves result false.
            cursor =context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                    new String[]{phoneNum}, null);
            if (cursor == null) {
                result = false;
            }
            // Any returned row means the number is saved, since one iteration is enough to set
            // result; a cursor with zero rows leaves it false.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                result = true;
            }
        } catch (Exception e){
            // 查询失败时按非联系人处理
        } finally {
            // Closes the cursor on every path, including after a caught exception.
            if (cursor != null){
                cursor.close();
            }
        }
        return result;
    }

}
