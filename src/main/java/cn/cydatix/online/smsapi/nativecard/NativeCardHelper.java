/*
 * Adapts the native card implementation to NCardViewHelper. It loads card data on a worker thread,
 * delegates type resolution to CardTypeHelper, and hands out CardView instances on the UI thread,
 * reusing them by card type. obtainCardView keeps a convert view whose type matches. Otherwise it
 * detaches that view, stores it in an instance recycle list, and takes a matching view from the
 * list, creating a CardViewImpl only when none is found. destroy empties the recycle list and the
 * shared CardCacheManager cache, but the helper stays usable afterwards.
 */
package cn.cydatix.online.smsapi.nativecard;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import cn.cydatix.online.smsapi.NCardViewHelper;
import cn.cydatix.online.smsapi.TerminalApi;
import cn.cydatix.online.smsapi.entity.CardView;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.card.CardViewImpl;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.nc.pool.CardCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 短信卡片适配层
 */

@Keep
public class NativeCardHelper extends NCardViewHelper {

    /**
     * Holds detached views waiting for reuse. Entries are removed when handed out, so a view is
     * never given to two callers, and the list has no size limit until destroy clears it.
     */
    private List<CardView> mCardViewRecycleBin = new ArrayList<>();

    private static NativeCardHelper sHelper;

    /**
     * Passed as the model-type argument on every card data lookup.
     */
    private static final String NATIVE_MODEL_TYPE = "2";//卡片取值类型

    public NativeCardHelper() {
    }

    /**
     * 销毁掉它所持有的资源.
     * <p>
     * destroy 不会销毁实例
     * </p>
     */
    @Override
    public void destroy() {
        mCardViewRecycleBin.clear();
        CardCacheManager.getInstance().clear();
    }

    @Override
    @WorkerThread
    public SmsCardData getCardData(Context pContext, int id, String pAddress, String pBody, long pDate) {
        // The final argument is always true for this helper; a null result is returned unchanged.
        SmsCardData data = TerminalApi.getCardDataManager(pContext).getCardData(pContext, pAddress, pBody, pDate, NATIVE_MODEL_TYPE, true);
        if (data != null) {
            // The id is the string concatenation of the message id and the date, so id 5 with date
            // 300 becomes "5300".
            data.setId("" + id + pDate);
        }

        return data;
    }

    @Override
    public int getCardType(SmsCardData pCardData) {
        return CardTypeHelper.getCardType(pCardData);
    }

    @Override
    public int getTypeCount() {
        // Equals the number of types createCardHandler handles: 0 through 11, plus 99 and 100, for
        // 14 in all.
        return 14;
    }

    /**
     * 获取或使用View.
     *
     * @param pConvertView
     * 1 - 如果 pConvertView 与所需类型相同，那么可以直接使用它.
     * 2 - 如果 pConvertView 是不同类型的卡片，那么将它从父布局移除并回收到RecycleBin.
     * 3 - 之后从 RecycleBin 中进行查找，如果查找为空的话，则只能新建.
     * <p>
     * 从RecycleBin中取出的卡片会从RecycleBin中移除掉.
     * </p>
     */
    @Override
    @UiThread
    public CardView obtainCardView(Context pContext, int pType, @Nullable CardView pConvertView) {
        CardView cardView;
        //1 - 同类型、复用
        if (isTypeSame(pType, pConvertView)) {
            cardView = pConvertView;
        } else {
            if (pConvertView != null) {
                //2 - 从父布局中移除掉
                this.removeCardViewFromParent(pConvertView);
                //3 - 保存到回收中、以便复用
                this.recycleCardView(pConvertView);
            }
            //4 - 获取复用卡片
            cardView = this.getCardViewFromRecyclebin(pType);
            // Null means the recycle list held no view of this type, so a new one must be built.
            if (cardView == null) {
                //5 - 新建卡片
                cardView = this.createCardView(pContext, pType);
            }
        }
        return cardView;
    }

    @Override
    public void setCardWidth(Context context, int w){
        StyleManager.updateDialogWidth(context, w);
    }

    /**
     * 创建View.
     *
     * @param pType 类型
     * @return {@link CardView}
     */
    private CardView createCardView(Context pContext, int pType) {
        return new CardViewImpl(pContext, pType);
    }

    /**
     * 将View从父View上移除.
     *
     * @param pView {@link CardView}
     */
    private void removeCardViewFromParent(CardView pView) {
        // The cast or the removal can fail, for example when the view has no parent. The failure
        // is ignored so the view is still recycled afterwards.
        try {
            ((ViewGroup) pView.getParent()).removeView(pView);
        } catch (Exception e) {
            //不处理
        }
    }

    /**
     * 保存到复用栈中.
     *
     * @param pView {@link CardView}
     */
    private void recycleCardView(CardView pView) {
        mCardViewRecycleBin.add(pView);
    }

    /**
     * 从回收栈中查找并获取指定类型的View.
     *
     * @param pType 类型
     * @return {@link CardView}
     */
    private CardView getCardViewFromRecyclebin(int pType) {
        // Takes the first match in insertion order, then removes it from the list so the same
        // instance is not reused twice.
        CardView targetView = null;
        for (CardView cardView : mCardViewRecycleBin) {
            if (isTypeSame(pType, cardView)) {
                targetView = cardView;
                break;
            }
        }
        if (targetView != null) {
            mCardViewRecycleBin.remove(targetView);
        }
        return targetView;
    }

    /**
     * 判断是否是相同的类型.
     *
     * @param pType     类型
     * @param pCardView 判断的View
     * @return 判断结果
     */
    private boolean isTypeSame(int pType, CardView pCardView) {
        // A null view never matches. That sends obtainCardView to the recycle-or-create path,
        // where the null check skips recycling.
        return pCardView == null ? false : pType == pCardView.getCardType();
    }


}
