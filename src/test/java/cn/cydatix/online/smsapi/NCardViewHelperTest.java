package cn.cydatix.online.smsapi;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.com.drateria.Waiting;
import cn.cydatix.online.smsapi.entity.CardView;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.DividerView;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;
import cn.cydatix.online.util.DensityUtil;
import stubs.StubEnvironment;
import stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Native card views the way a host app asks for them: card data parsed from an SMS, its type, a
 * view for the type, then onUpdate.
 */
@RunWith(RobolectricTestRunner.class)
public class NCardViewHelperTest {
    // style id, template, SMS body, expected card type, texts the card must show
    private static final String[][] CARDS = {
            {"10001", "${txt_姓名}，快递${txt_单号}已到${txt_地点}，网点${txt_网点}，电话${txt_电话}，${txt_时间}取。", "张三，快递SF1001已到东门驿站，网点东门，电话12345，18:00前取。", "1", "SF1001", "东门驿站"},
            {"10002", "您的账单金额${txt_账单金额}元，还款日${txt_还款日}。", "您的账单金额3200.50元，还款日12月25日。", "2", "3200.50", "12月25日"},
            {"10024", "您的${txt_业务名}已受理，截止时间${txt_截止时间}。", "您的宽带安装已受理，截止时间12月30日。", "3", "宽带安装"},
            {"10014", "恭喜获得${txt_礼品名称}，备注${txt_备注}。", "恭喜获得电影兑换券，备注限周末使用。", "4", "电影兑换券", "限周末使用"},
            {"10087", "发件人${txt_发件人}，邮件标题${txt_邮件标题}。", "发件人李四，邮件标题季度报告。", "5", "李四", "季度报告"},
            {"10009", "影片${txt_影片名称}，观影时间${txt_观影时间}，取票码${txt_取票码}。", "影片星际旅行，观影时间12月20日19:30，取票码884411。", "6", "星际旅行", "884411"},
            {"10007", "航班${txt_航班号}，日期${txt_出发日期}，时间${txt_出发时间}，从${txt_出发机场}起飞。", "航班CA1234，日期12月21日，时间08:15，从首都机场起飞。", "7", "CA1234", "首都机场"},
            {"10026", "您的会员${txt_会员名}已续期。", "您的会员王五已续期。", "8", "您的会员王五已续期。"},
            {"10005", "车次${txt_车次}，出发地${txt_出发地}，发车日期${txt_发车日期}，发车时间${txt_发车时间}。", "车次G101，出发地北京南，发车日期12月22日，发车时间07:00。", "9", "G101", "北京南"},
            {"10018", "您的验证码${txt_验证码}，请勿泄露。", "您的验证码735921，请勿泄露。", "10", "735921"},
            {"11000", "${txt_引导语}，回复${txt_满意}表示满意。", "请评价本次服务，回复1表示满意。", "11", "请评价本次服务"},
            {"11001", "您获得${txt_优惠名称}，有效期${txt_有效期}。", "您获得满百减二十，有效期至月底。", "99", "满百减二十"},
            {"11002", "您预约的${txt_项目}已确认。", "您预约的体检已确认。", "100", "体检"},
    };

    private Context context;
    private NCardViewHelper helper;
    private long date = 1700000000000L;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSdk();
        StubServer server = StubEnvironment.start();
        context = RuntimeEnvironment.getApplication();
        helper = NCardViewHelper.getInstance(context);
        // the stand-in server hands out these templates, one port per card
        JSONObject ports = new JSONObject();
        for (int i = 0; i < CARDS.length; i++) {
            JSONObject menu = new JSONObject().put("TagID", 7).put("Tagname", "复制").put("Tagtypes", "6")
                    .put("Optionurl", "copy_" + CARDS[i][4]);
            ports.put("1069000" + i, new JSONArray().put(new JSONObject().put("RSP_ID", String.valueOf(100 + i))
                    .put("Smscontent", CARDS[i][1]).put("styleid", CARDS[i][0]).put("logo_SUBJECT", "测试卡片" + i)
                    .put("App_tag", new JSONArray().put(menu))));
        }
        server.putData("templates.json", new JSONObject().put("templates", ports).toString());
    }

    @After
    public void tearDown() throws Exception {
        helper.destroy();
        StubEnvironment.stop();
    }

    private SmsCardData card(int i, int messageId) {
        return helper.getCardData(context, messageId, "1069000" + i, CARDS[i][2], date + messageId);
    }

    private CardView bind(SmsCardData data, CardView convertView) {
        CardView view = helper.obtainCardView(context, helper.getCardType(data), convertView);
        assertTrue(view.onUpdate(data));
        return view;
    }

    private static List<View> views(View root, Class<?> type, List<View> out) {
        if (type.isInstance(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(root, View.class, new ArrayList<View>())) {
            if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
            // drawn text, no getter
            if (v instanceof WrappedTextView) sb.append((String) ReflectionHelpers.getField(v, "text")).append('|');
        }
        return sb.toString();
    }

    // CardViewImpl: ShadowLayout(header, frame(top = original text, bottom = card), footer menu)
    private static ViewGroup frame(CardView view) {
        return (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void everyCardTypeShowsItsFields() throws Exception {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < CARDS.length; i++) {
            SmsCardData data = card(i, i + 1);
            assertEquals(CARDS[i][0], Integer.parseInt(CARDS[i][3]), helper.getCardType(data));
            CardView view = bind(data, null);
            assertEquals(helper.getCardType(data), view.getCardType());
            String shown = texts(frame(view).getChildAt(1));
            for (int k = 4; k < CARDS[i].length; k++) {
                assertTrue(CARDS[i][0] + " shows " + CARDS[i][k] + " in " + shown, shown.contains(CARDS[i][k]));
            }
            types.add(view.getCardType());
        }
        // no template matches; the stand-in's URL check calls the link risky, so it is a fraud card
        SmsPlus.enableSpam(context);
        Waiting.initRules(context); // SmsSafeApi.init's keyword rules, loaded on a work thread
        SmsCardData fraud = helper.getCardData(context, 50, "10691",
                "您的积分即将清零，点击 http://jifen-qingling.example.net/dh 兑换礼品。", date);
        CardView warning = bind(fraud, null);
        assertEquals(0, warning.getCardType());
        assertTrue(texts(frame(warning).getChildAt(1)).contains("内含非法网址"));
        // the header icon, file:///android_asset/ic_fraud.png, takes the place of the one expand() set
        ImageView icon = (ImageView) warning.findViewById(1);
        Drawable first = icon.getDrawable();
        Waiting.until(() -> icon.getDrawable() != first);
        types.add(0);
        assertEquals(helper.getTypeCount(), types.size());
    }

    @Test
    public void popupModeShowsTheWholeCard() {
        CardView view = bind(card(0, 1), null); // six rows: five shown, a toggle for more
        View toggle = views(view, ExpandToggle.class, new ArrayList<View>()).get(0);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        View header = ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertTrue(view.setPopup());
        assertEquals(View.GONE, toggle.getVisibility());
        assertNotSame(header, ((ViewGroup) view.getChildAt(0)).getChildAt(0));
        assertTrue(texts(frame(view).getChildAt(1)).contains("SF1001"));
        for (int i = 1; i < CARDS.length; i++) {
            CardView other = bind(card(i, 1), null);
            assertTrue(CARDS[i][0], other.setPopup());
            assertTrue(CARDS[i][0], texts(frame(other).getChildAt(1)).contains(CARDS[i][4]));
        }
        // a card whose one field is its main text has no table rows to show
        SmsCardData single = card(0, 2);
        single.getKeyValueMap().clear();
        single.getKeyValueMap().put("txt_支出金额", "20.00");
        CardView plain = bind(single, null);
        assertTrue(plain.setPopup());
        assertTrue(texts(plain).contains("20.00"));
    }

    @Test
    public void menuTapReachesTheActionProcessor() {
        CardView view = bind(card(9, 1), null);
        final List<Menu> processed = new ArrayList<>();
        view.setProcessResultListener(new ActionProcessor.ProcessResultListener() {
            @Override
            public void onProcess(boolean isSuccess, Menu menu) {
                if (isSuccess) processed.add(menu);
            }
        });
        View button = null;
        for (View v : views(view, View.class, new ArrayList<View>())) {
            if (v.getTag() instanceof Object[] && ((Menu) ((Object[]) v.getTag())[0]).getName().equals("复制")) button = v;
        }
        button.performClick();
        assertEquals("复制", processed.get(0).getName());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("735921", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void originalOrCardChoiceIsKeptPerCard() {
        SmsCardData first = card(9, 1);
        SmsCardData second = card(9, 2);
        CardView view = bind(first, null);
        assertEquals(View.VISIBLE, frame(view).getChildAt(1).getVisibility());
        view.findViewById(2).performClick(); // header: show the original SMS
        assertEquals(View.VISIBLE, frame(view).getChildAt(0).getVisibility());
        assertEquals(View.GONE, frame(view).getChildAt(1).getVisibility());

        assertSame(view, bind(second, view));
        assertEquals(View.GONE, frame(view).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, frame(view).getChildAt(1).getVisibility());

        bind(card(9, 1), view);
        assertEquals(View.VISIBLE, frame(view).getChildAt(0).getVisibility());
        assertEquals(View.GONE, frame(view).getChildAt(1).getVisibility());
    }

    @Test
    public void newWidthIsAppliedToTheStyles() {
        bind(card(1, 1), null);
        DialogStyle dialog = StyleManager.getStyle(context, 0);
        helper.setCardWidth(context, 300);
        assertEquals(DensityUtil.dip2px(context, 300), dialog.width);
        helper.setCardWidth(context, 260);
        assertEquals(DensityUtil.dip2px(context, 260), dialog.width);
        assertSame(dialog, StyleManager.getStyle(context, 0));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void footerRadiusAndDividerInsetAtXxhdpi() {
        // the footer's corner radius is the frame's, not scaled by the density a second time
        CardView view = bind(card(4, 1), null);
        DialogStyle dialog = StyleManager.getStyle(context, 0);
        View footer = ((ViewGroup) view.getChildAt(0)).getChildAt(2);
        float[] radii = null;
        for (View v : views(footer, LinearLayout.class, new ArrayList<View>())) {
            if (v.getBackground() instanceof GradientDrawable) radii = ((GradientDrawable) v.getBackground()).getCornerRadii();
        }
        float m = dialog.frameCornerRadius;
        assertArrayEquals(new float[]{0, 0, 0, 0, m, m, m, m}, radii, 0.01f);
        // the sender card's divider gets its left inset, not a top gap
        View divider = views(view, DividerView.class, new ArrayList<View>()).get(0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
        assertEquals(0, lp.topMargin);
        assertTrue(lp.leftMargin > 0);
    }
}
