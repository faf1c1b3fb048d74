package cn.cydatix.online.smsapi.coupon.view;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

/**
 *
 * 优惠券气泡
 */
public interface CouponView extends PopupContent {

    /**
     * 设置有效期
     * @param period
     */
    void setValidityText(String period);

    /**
     * 隐藏有效期
     * @param visibility VISIBLE INVISIBLE GONE
     */
    public void setValidityVisibility(int visibility);

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title);

    /**
     * 设置正文
     * @param content
     */
    public void setContent(String content);

    /**
     * 设置优惠券主题色
     * @param color
     */
    public void setPrimaryColor(int color);

    /**
     * 设置背景形状为圆角
     * @param roundedRadius
     */
    public void setRoundedBackground(boolean roundedRadius);

    /**
     * 显示展开按钮
     * @param visibility VISIBLE INVISIBLE GONE
     */
    public void setToggleVisibility(int visibility);

    /**
     * 以动画调整文本区域高度
     * @param height
     * @param animation
     */
    public void setContentHeight(int height, boolean animation);

    /**
     * 获取正文高度
     * @return
     */
    public int getContentHeight();

    /**
     * 获取正文行数
     * @return
     */
    public int getLineCount();

    /**
     * 设定最大行数
     * @param maxLines
     */
    public void setMaxLines(int maxLines);

    /**
     * 设置展开按钮状态
     * @param expanded
     */
    public void setExpanded(boolean expanded);

}
