/*
 * Classifies a phone number string as international, mobile, landline or other by checking a
 * prefix and then anchored regular expressions in a fixed order.
 */
package cn.com.drateria.base.utils;

import android.support.annotation.Keep;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 号码管理
 */
@Keep
public class NumUtil {

    public static final int mobileType = 0; //手机号段
    public static final int interType = 2; //国际号段
    public static final int telephoneType = 1; //电话号段
    public static final int numType = 3;

    private static final String mobileReg = "^(\\+86){0,1}[1][3,4,5,7,8,9][0-9]{9}$";
    private static final String telephoneReg = "^[0]\\d{10,11}$";

    /**
     * 得到手机号类型
     *
     * @param phone 手机号
     * @return int
     */
    public static int getNumType(String phone) {
        // Only hyphens are stripped; spaces or brackets stay and make the regexes fail, giving
        // numType. A null phone throws.
        String number = phone.replace("-", "");
        // This check comes before the regexes, so "00" numbers that would also fit telephoneReg
        // count as international. For example, "010-12345678" becomes "01012345678" and is
        // telephoneType, while "+8613812345678" is mobileType.
        if (number.startsWith("00")){
            return interType;
        } else if (regexMatcher(number, mobileReg)) {
            return mobileType;
        } else if (regexMatcher(number, telephoneReg)){
            return telephoneType;
        } else {
            return numType;
        }
    }

    /**
     * 用正则表达式匹配字符串
     *
     * @param check 待匹配的字符串
     * @param reg   正则表达式
     * @return true 匹配 false 不匹配
     */
    private static boolean regexMatcher(String check, String reg) {
        Pattern regex = Pattern.compile(reg);
        Matcher matcher = regex.matcher(check);
        return matcher.find();
    }
}
