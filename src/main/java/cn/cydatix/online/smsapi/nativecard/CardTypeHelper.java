/*
 * Maps a parsed SMS card record to an integer card type, and builds the presenter that matches a
 * given type. getCardType sends fraud records straight to type 0. For other records it picks a
 * type from the style id, along with lists of required keys and any-of keys. It checks those keys
 * against the record's key-value map through checkRequiredFields, allKeysPresent and
 * anyKeyPresent, and falls back to type 1 when the check fails. It forces type 8 last, when the
 * record has neither key-values nor progress entries. createCardHandler turns each of these type
 * numbers into a new presenter.
 */
package cn.cydatix.online.smsapi.nativecard;

import android.content.Context;
import android.text.TextUtils;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.entity.SmsProgress;
import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.card.warning.WarningPresenterImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 为native自然卡片的适配层，主要提供卡片类型判断方法.
 */

public class CardTypeHelper {

    /**
     * Builds a fresh presenter on every call. Any type without a case leaves handler null,
     * including the -1 that getCardType returns for invalid data, so callers must handle a null
     * result.
     */
    public static CardPresenter createCardHandler(Context pContext, int pType) {
        CardPresenter handler = null;
        switch (pType) {
            case 0:
                handler = new WarningPresenterImpl(pContext);// 风险提示卡片
                break;
            case 1:
                handler = new cn.cydatix.online.smsapi.nc.popup2.PopupPresenter(pContext);// 普通 卡片
                break;
            case 2:
                handler = new cn.cydatix.online.smsapi.nc.bill.BillCardPresenter(pContext);// 账单卡片
                break;
            case 3:
                // Type 3 is what getCardType returns for style 10024.
                handler = new cn.cydatix.online.smsapi.nc.progress.ProgressCardPresenter(pContext);
                break;
            case 4:
                handler = new cn.cydatix.online.smsapi.nc.coupon.card.CardPresenter(pContext);// 优惠券卡片
                break;
            case 5:
                handler = new cn.cydatix.online.smsapi.nc.sendercard.SenderCard(pContext);// 发件人卡片
                break;
            case 6:
                handler = new cn.cydatix.online.smsapi.nc.ticket.TicketCardPresenter(pContext);// 电影票卡片
                break;
            case 7:
                handler = new cn.cydatix.online.smsapi.nc.flight.FlightCard(pContext);// 航班卡片
                break;
            case 8:
                // Type 8 comes from style 10026, and also from any matched, non-fraud record whose
                // key-value map and progress list are both empty.
                handler = new cn.cydatix.online.smsapi.nc.expand2.ExpandableCardItem(pContext);
                break;
            case 9:
                handler = new cn.cydatix.online.smsapi.nc.train.TrainCardItem(pContext);// 火车票卡片
                break;
            case 10:
                handler = new cn.cydatix.online.smsapi.nc.card3.SmsCardPresenter(pContext);// 验证码卡片
                break;
            case 11:
                // Types 11, 99 and 100 come only from styles 11000, 11001 and 11002 respectively.
                handler = new cn.cydatix.online.smsapi.nc.guidecard.GuideCard(pContext);
                break;
            case 99:
                handler = new cn.cydatix.online.smsapi.coupon.view.CouponPresenter(pContext);
                break;
            case 100:
                handler = new cn.cydatix.online.smsapi.nc.card.view.CardPresenter(pContext);
                break;
        }
        return handler;
    }

    /**
     * 判断此条短信的卡片类型.
     *
     * @param pCardData 卡片数据
     * @return 卡片类型
     */
    public static int getCardType(SmsCardData pCardData) {
        // Stays -1 when the data is null or the record is neither matched nor fraud.
        int type = -1;// invalid card.
        if (pCardData != null && (pCardData.isMatched() || pCardData.isFraud())) {
            // Fraud takes precedence over matched: a record that is both gets type 0 and skips all
            // style and key checks.
            if (pCardData.isFraud()) {
                type = 0;
            } else {
                List<String> requiredKeys = new ArrayList<>();
                List<String> anyOfKeys = new ArrayList<>();
                // Each style picks a type plus two key lists. Every key in requiredKeys must have a
                // non-empty value. When anyOfKeys is non-empty, at least one of its keys must
                // have one. Styles that add no keys pass the check whenever the key-value map or
                // the progress list has entries.
                switch (pCardData.getStyleId()) {
                    // Styles 10002, 10003 and 10004 all yield type 2, but each requires its own
                    // pair of keys.
                    case 10002:
                        type = 2;
                        requiredKeys.add("txt_\u8d26\u5355\u91d1\u989d");
                        requiredKeys.add("txt_\u8fd8\u6b3e\u65e5");
                        break;
                    case 10003:
                        type = 2;
                        requiredKeys.add("txt_\u672c\u671f\u987b\u8fd8\u91d1\u989d");
                        requiredKeys.add("txt_\u6263\u6b3e\u65e5\u671f");
                        break;
                    case 10004:
                        type = 2;
                        requiredKeys.add("txt_\u5df2\u8fd8\u91d1\u989d");
                        requiredKeys.add("txt_\u8fd8\u6b3e\u65f6\u95f4");
                        break;
                    case 10005:
                        type = 9;
                        requiredKeys.add("txt_\u51fa\u53d1\u5730");
                        requiredKeys.add("txt_\u53d1\u8f66\u65f6\u95f4");
                        requiredKeys.add("txt_\u53d1\u8f66\u65e5\u671f");
                        requiredKeys.add("txt_\u8f66\u6b21");
                        break;
                    case 10007:
                        type = 7;
                        requiredKeys.add("txt_\u51fa\u53d1\u673a\u573a");
                        requiredKeys.add("txt_\u51fa\u53d1\u65f6\u95f4");
                        requiredKeys.add("txt_\u51fa\u53d1\u65e5\u671f");
                        requiredKeys.add("txt_\u822a\u73ed\u53f7");
                        break;
                    case 10009:
                        type = 6;
                        requiredKeys.add("txt_\u5f71\u7247\u540d\u79f0");
                        requiredKeys.add("txt_\u89c2\u5f71\u65f6\u95f4");
                        anyOfKeys.add("txt_\u53d6\u7968\u7801");
                        anyOfKeys.add("txt_\u53d6\u7968\u53f7");
                        anyOfKeys.add("txt_\u5e8f\u5217\u53f7");
                        anyOfKeys.add("txt_\u9a8c\u8bc1\u7801");
                        break;
                    case 10014:
                        type = 4;
                        requiredKeys.add("txt_\u793c\u54c1\u540d\u79f0");
                        requiredKeys.add("txt_\u5907\u6ce8");
                        break;
                    case 10018:
                        // This style has no required keys, so allKeysPresent passes trivially. The
                        // card then needs only one of the keys below to have a non-empty value.
                        type = 10;
                        anyOfKeys.add("txt_\u52a8\u6001\u5bc6\u7801");
                        anyOfKeys.add("txt_\u52a8\u6001\u767b\u5f55\u5bc6\u7801");
                        anyOfKeys.add("txt_\u9a8c\u8bc1\u7801");
                        anyOfKeys.add("txt_\u52a8\u6001\u7801");
                        anyOfKeys.add("txt_\u968f\u673a\u7801");
                        anyOfKeys.add("txt_\u968f\u673a\u5bc6\u7801");
                        anyOfKeys.add("txt_\u6821\u9a8c\u7801");
                        anyOfKeys.add("txt_\u4ee3\u7801");
                        anyOfKeys.add("txt_\u9a8c\u8bc1\u4ee3\u7801");
                        anyOfKeys.add("txt_\u6388\u6743\u7801");
                        anyOfKeys.add("txt_\u6fc0\u6d3b\u7801");
                        anyOfKeys.add("txt_\u89e3\u9501\u7801");
                        anyOfKeys.add("txt_\u77ed\u4fe1\u5bc6\u7801");
                        anyOfKeys.add("txt_\u64cd\u4f5c\u7801");
                        anyOfKeys.add("txt_\u8ba4\u8bc1\u7801");
                        anyOfKeys.add("txt_\u5b89\u5168\u7801");
                        anyOfKeys.add("txt_\u9080\u8bf7\u7801");
                        anyOfKeys.add("txt_\u4ea4\u6613\u7801");
                        anyOfKeys.add("txt_\u52a8\u6001\u53e3\u4ee4");
                        anyOfKeys.add("txt_\u53e3\u4ee4");
                        anyOfKeys.add("txt_\u77ed\u4fe1\u7801");
                        anyOfKeys.add("txt_\u4e00\u6b21\u6027\u53e3\u4ee4");
                        anyOfKeys.add("txt_\u8ba4\u8bc1\u5bc6\u7801");
                        anyOfKeys.add("txt_\u8ba4\u8bc1\u4ee3\u7801");
                        anyOfKeys.add("txt_\u77ed\u4fe1\u53e3\u4ee4");
                        anyOfKeys.add("txt_\u9a8c\u8bc1\u5bc6\u7801");
                        anyOfKeys.add("txt_\u94a5\u5319\u4e32");
                        anyOfKeys.add("txt_\u8865\u7ed9\u7801");
                        anyOfKeys.add("txt_\u9a8c\u8bc1\u7b26");
                        anyOfKeys.add("txt_\u6821\u9a8c\u7b26");
                        anyOfKeys.add("txt_\u9274\u6743\u7801");
                        anyOfKeys.add("txt_\u68c0\u9a8c\u7801");
                        anyOfKeys.add("txt_\u7b7e\u5230\u7801");
                        anyOfKeys.add("txt_\u52a8\u6001\u5bc6\u94a5");
                        anyOfKeys.add("txt_\u4e0a\u7f51\u5bc6\u7801");
                        anyOfKeys.add("txt_\u786e\u8ba4\u7801");
                        anyOfKeys.add("txt_\u6311\u6218\u7801");
                        anyOfKeys.add("txt_\u6548\u9a8c\u7801");
                        anyOfKeys.add("txt_\u670d\u52a1\u7801");
                        anyOfKeys.add("txt_\u5b89\u5168\u4ee3\u7801");
                        anyOfKeys.add("txt_\u67e5\u8be2\u7801");
                        anyOfKeys.add("txt_\u6253\u5370\u7801");
                        anyOfKeys.add("txt_\u6821\u8bc1\u7801");
                        anyOfKeys.add("txt_\u5151\u6362\u7801");
                        anyOfKeys.add("txt_\u91cd\u7f6e\u7801");
                        anyOfKeys.add("txt_\u767b\u5f55\u7801");
                        anyOfKeys.add("txt_\u6807\u8bb0\u4ee3\u7801");
                        anyOfKeys.add("txt_\u52a8\u6001\u767b\u5f55\u5bc6\u7801");
                        anyOfKeys.add("txt_\u7528\u9014\u7801");
                        anyOfKeys.add("txt_\u6ce8\u518c\u7801");
                        anyOfKeys.add("txt_\u9a8c\u8bc1\u53f7");
                        break;
                    case 10024:
                        // No keys are listed, so this style passes the later check only when the
                        // key-value map or the progress list has entries; otherwise it drops to 1
                        // and then becomes 8.
                        type = 3;
                        break;
                    case 10026:
                        // Style 10026 is exempt from the key check below, so it keeps type 8 even
                        // when its map lacks any particular key.
                        type = 8;
                        break;
                    case 10038:
                    // Both style ids share the same type and the same required keys.
                    case 10042:
                        type = 4;
                        requiredKeys.add("txt_\u5956\u52b1");
                        requiredKeys.add("txt_\u63d0\u793a");
                        break;
                    case 10047:
                        type = 4;
                        requiredKeys.add("txt_\u4f18\u60e0\u5185\u5bb9");
                        requiredKeys.add("txt_\u63d0\u793a");
                        break;
                    case 10087:
                        type = 5;
                        requiredKeys.add("txt_\u53d1\u4ef6\u4eba");
                        anyOfKeys.add("txt_\u90ae\u4ef6\u6807\u9898");
                        anyOfKeys.add("txt_\u90ae\u4ef6\u5185\u5bb9");
                        break;
                    case 11000:
                        type = 11;
                        break;
                    case 11001:
                        type = 99;
                        break;
                    case 11002:
                        type = 100;
                        break;
                    default:
                        // Unknown style ids add no keys. The check can only set type 1 again, so
                        // they end as 1 unless the data is empty, which makes them 8.
                        type = 1;
                        break;
                }
                // 检查是否需要变成普通短信类型
                if (pCardData.getStyleId() != 10026 && !checkRequiredFields(pCardData, requiredKeys, anyOfKeys)) {
                    type = 1;
                }
                // This runs last, so it overrides every type chosen above. Style 10007 with a null
                // map and no progress entries first fails the check (type 1) and then ends as 8.
                // Empty data always fails checkRequiredFields, so every matched non-fraud empty
                // record ends as 8.
                if (isDataEmpty(pCardData)) {
                    type = 8;
                }
            }
        }
        return type;
    }

    /**
     * 判断此条短信的内容是否是空.
     *
     * @param pData 卡片数据
     * @return 数据是否为空
     */
    private static boolean isDataEmpty(SmsCardData pData) {
        // A null map and an empty map are treated alike, and both the map and the list must be
        // empty for the result to be true.
        boolean isEmpty = false;
        Map<String, String> kvMap = pData.getKeyValueMap();
        List<SmsProgress> progressList = pData.getProgressList();
        // 若kvmap和progress都为空，视为空卡片数据
        if ((kvMap == null || kvMap.size() == 0) && (progressList == null || progressList.size() == 0)) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * 检查卡片数据中必须的字段是否都存在.
     *
     * @param pCardData 卡片数据
     * @param requiredKeys key字段
     * @param anyOfKeys key字段
     * @return 各字段检查是否通过
     */
    private static boolean checkRequiredFields(SmsCardData pCardData, List<String> requiredKeys, List<String> anyOfKeys) {
        // Stays false when both the map and the progress list are empty, so empty data never
        // passes.
        boolean isChecked = false;
        Map<String, String> kvMap = pCardData.getKeyValueMap();
        List<SmsProgress> progressList = pCardData.getProgressList();
        // 若kvmap不为空，需要再检查字段是否都存在，若有进度卡片，视为检查通过
        if (kvMap != null && kvMap.size() > 0) {
            // Key checks run only against a non-empty map. Both the all-of check and the any-of
            // check must pass.
            isChecked = allKeysPresent(kvMap, requiredKeys) && anyKeyPresent(kvMap, anyOfKeys);
        }
        // Coming after the key check, this overrides a failed result. For example, style 10009
        // with its title key missing but one progress entry still passes.
        if (progressList != null && progressList.size() > 0) {
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * 判断map中是否都包含了指定的这些key.
     *
     * @param pMap 字段集
     * @param pKeys key列表
     * @return 验证结果
     */
    private static boolean allKeysPresent(Map<String, String> pMap, List<String> pKeys) {
        boolean result = true;
        // An empty key list skips the loop and returns true. TextUtils.isEmpty treats an absent
        // key (null) and an empty string the same, so either one fails the check.
        for (String key : pKeys) {
            if (TextUtils.isEmpty(pMap.get(key))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 判断map中是否至少包括了指定的keys中的一个.
     *
     * @param pMap 字段集
     * @param pKeys key列表
     * @return 验证结果
     */
    private static boolean anyKeyPresent(Map<String, String> pMap, List<String> pKeys) {
        // An empty list counts as passed, so styles that list no any-of key are not rejected
        // here. Otherwise the first key with a non-empty value ends the scan.
        boolean result = false;
        if (pKeys.size() > 0) {// 需要至少存在一个key
            Iterator<String> iterator = pKeys.iterator();
            while (iterator.hasNext()) {
                // Same null-or-empty rule as allKeysPresent: a key that is present but maps to an
                // empty string does not count.
                if (!TextUtils.isEmpty(pMap.get(iterator.next()))) {
                    result = true;
                    break;
                }
            }
        } else {
            result = true;
        }
        return result;
    }
}
