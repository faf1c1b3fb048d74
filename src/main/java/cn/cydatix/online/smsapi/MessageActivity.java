/*
 * Shows one SMS conversation with a server port and builds the whole screen in code. Messages and
 * card HTML load on a background HandlerThread, and the results are posted to the main thread,
 * which fills a list that stacks from the bottom. The first load (what 1) also reads the server's
 * menu JSON to build a bottom menu bar with popup submenus. It then starts plain threads that
 * either render cards for recent incoming messages or refetch port data. A broadcast receiver
 * queues a refresh (what 2), which replaces the shown list only when the newest message changed.
 * onDestroy clears `active`, removes pending loader requests and quits the loader thread.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.BitmapUtil;
import cn.cydatix.online.util.StackTraceUtil;
import cn.cydatix.online.util.DensityUtil;

import cn.cydatix.online.smsapi.core.SmsServerFetcher;

/**
 * 短信会话界面
 */
public class MessageActivity extends ActionBarActivity {

    /**
     * Full-screen overlay with a large spinner, layered above the body in the FrameLayout; the
     * first load's main-thread task hides it once the adapter is set.
     */
    private LinearLayout loadingLayout;
    private ListView listView;
    /**
     * Id of the newest message shown; a refresh replaces the list only when both this and lastDate
     * differ from the newly loaded newest message.
     */
    private int lastId;
    private String lastDate;
    /**
     * Screen width in pixels, read once in onCreate; a tenth of it is the indent that keeps each
     * bubble away from the opposite edge.
     */
    private int screenWidth;

    /**
     * Single background looper that runs load (1) and refresh (2) requests one at a time in the
     * order they were queued; quit in onDestroy.
     */
    private HandlerThread loaderThread;
    private Handler loaderHandler;
    private Handler mainHandler;
    private MessageRefreshReceiver receiver;

    /**
     * Set in onCreate and cleared in onDestroy; the card rendering loop checks it before each
     * message so it stops once the screen is gone. Volatile because that loop runs on a plain
     * thread.
     */
    volatile boolean active;
    /**
     * Conversation id from the launch intent, 0 when the extra is absent; passed to every data
     * load and to SmsUtil.
     */
    int conversationId;
    String serverPort;
    String serverName;
    /**
     * JSON text for the all-messages card model; a Returncode of "200" turns on per-message card
     * rendering after the first load.
     */
    String allSmsModel;
    private String serverInfo;
    /**
     * Backing list handed to the adapter; it is always cleared and refilled in place so the one
     * adapter sees the new contents.
     */
    private List<SmsUtil.Message> messages = new ArrayList<>();

    /**
     * Card JSON keyed by message id; getView looks up each message id here to choose between a
     * card WebView and a plain text bubble.
     */
    SparseArray<String> htmlArray = new SparseArray<>();
    private MessageAdapter adapter;

    /**
     * Set on the loader thread when the server info JSON has Returncode "200", then read by the
     * posted main-thread task to decide whether to build the menu bar.
     */
    private boolean hasMenu = false;
    private boolean hasSmsList = false;
    private LinearLayout menuLayout;
    /**
     * One popup reused for every submenu; it is created on first use, and after that only its
     * content view is swapped.
     */
    PopupWindow menuPopup;
    /**
     * Name of the top menu whose submenu popup was opened last; tapping that same entry again
     * takes the jump path instead of reopening the popup.
     */
    String currentMenuName;

    /**
     * Builds the layout tree, registers the refresh receiver, starts the loader thread and queues
     * the first load, then sets up the action bar and content view. Missing extras leave the id at
     * 0 and the port and name null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        if(getIntent() != null) {
            conversationId = getIntent().getIntExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID", 0);
            serverPort = getIntent().getStringExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_PORT");
            serverName = getIntent().getStringExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_NAME");
        }
        // The title is the server name when it has text, otherwise the port, which may itself be
        // null.
        String title = serverPort;
        if(serverName != null && serverName.length() > 0) {
            title = serverName;
        }

        // The FrameLayout layers the loading overlay on top of the body; the body is a vertical
        // column with the list above a fixed 48dp menu bar.
        FrameLayout content = new FrameLayout(this);
        content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bodyLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(bodyLayout);
        listView = new ListView(this);
        // Height 0 with weight 1 lets the list fill whatever height the menu bar leaves.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        listView.setBackgroundColor(Color.parseColor("#EBEBEB"));
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        // Stacking from the bottom together with always-scroll transcript mode keeps the newest
        // message in view as rows are added or changed.
        listView.setStackFromBottom(true);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        bodyLayout.addView(listView);

        menuLayout = new LinearLayout(this);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 48)));
        menuLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        // INVISIBLE rather than GONE keeps the 48dp row reserved, so the list keeps its height
        // when the menu later appears.
        menuLayout.setVisibility(View.INVISIBLE);
        bodyLayout.addView(menuLayout);

        loadingLayout = new LinearLayout(this);
        loadingLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
        content.addView(loadingLayout);
        ProgressBar progressView = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progressView.setIndeterminate(true);
        loadingLayout.addView(progressView);

        // Registered here and unregistered in onDestroy; each matching broadcast queues a refresh
        // request on the loader thread.
        receiver = new MessageRefreshReceiver();
        registerReceiver(receiver, new IntentFilter(SmsActions.getAction(this)));

        mainHandler = new Handler();
        loaderThread = new HandlerThread("SmsLoader");
        loaderThread.start();
        // Runs on the loader thread. what 1 is the first load, which also sets up the menu and
        // card rendering; what 2 is a refresh. Both read MessageDataManager off the main thread
        // and make all view changes through mainHandler.
        loaderHandler = new Handler(loaderThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MessageDataManager dataManager = MessageDataManager.getInstance(getApplicationContext());
                if(msg.what == 1) {
                    // Supplies the server info JSON, the card model JSON, the per-message HTML map
                    // and the message list for this port and conversation.
                    final MessageDataManager.MessageData messageData = dataManager.getMessageData(serverPort, conversationId, serverName);
                    serverInfo = messageData.getServerInfo();
                    allSmsModel = messageData.getAllSmsModel();
                    htmlArray = messageData.getHtmlArray();
                    final List<SmsUtil.Message> list = messageData.getList();
                    // Each flag is set only when Returncode is exactly the string "200"; any parse
                    // failure or missing key leaves it false.
                    try {
                        JSONObject temp = new JSONObject(serverInfo);
                        if("200".equals(temp.getString("Returncode"))) {
                            hasMenu = true;
                        }
                    } catch (Exception e) {

                    }
                    try {
                        JSONObject temp = new JSONObject(allSmsModel);
                        if("200".equals(temp.getString("Returncode"))) {
                            hasSmsList = true;
                        }
                    } catch (Exception e) {

                    }
                    // Everything that touches views from here on runs in this task on the main
                    // thread, after the data above has been read.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            //菜单界面部分
                            if(hasMenu) {
                                // The server info is parsed again here. Any exception while
                                // building the menu is swallowed, and setVisibility is then
                                // skipped, so the bar stays invisible.
                                try {
                                    JSONObject obj = new JSONObject(serverInfo);
                                    if("200".equals(obj.getString("Returncode"))) {
                                        //更换标题
                                        String title = obj.optString("ManuAlias");
                                        // An empty or missing alias, or the literal text "null",
                                        // counts as no alias, so the title set in onCreate stays.
                                        if(title == null || title.length() == 0 || "null".equals(title)) {
                                            title = null;
                                        }
                                        if(title != null) {
                                            ActionBarUtil.setTitle(MessageActivity.this, title);
                                        }
                                        //更换底部菜单
                                        JSONArray menuArray = obj.optJSONArray("Menu");
                                        // Adds one equal-weight TextView per top entry. Each entry
                                        // needs Menuname, Opentype, Openurl and Submenu, because
                                        // getString and getJSONArray throw on a missing key.
                                        if(menuArray != null && menuArray.length() > 0) {
                                            // Pixel size of 1dp. The border below uses half of it
                                            // by integer division, so 3px gives 1, 2px gives 1 and
                                            // 1px gives 0.
                                            final int dp_1 = DensityUtil.dp2px(MessageActivity.this, 1);
                                            for(int i = 0; i < menuArray.length(); i++) {
                                                JSONObject topMenuItem = menuArray.getJSONObject(i);
                                                final String menuName = topMenuItem.getString("Menuname");
                                                final String openType = topMenuItem.getString("Opentype");
                                                final String openUrl = topMenuItem.getString("Openurl");
                                                final JSONArray submenu = topMenuItem.getJSONArray("Submenu");
                                                TextView menuItemView = new TextView(MessageActivity.this);
                                                // Entries with children get a 16dp menu icon on the
                                                // left. The negative drawable padding equals the
                                                // 15dp left padding.
                                                if(submenu != null && submenu.length() > 0) {
                                                    Drawable menuIcon = new BitmapDrawable(BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(MessageActivity.this, "i_menu_48.png")));
                                                    menuIcon.setBounds(0, 0, DensityUtil.dp2px(MessageActivity.this, 16), DensityUtil.dp2px(MessageActivity.this, 16));
                                                    menuItemView.setCompoundDrawables(menuIcon, null, null, null);
                                                    int padding = DensityUtil.dp2px(MessageActivity.this, 15);
                                                    menuItemView.setCompoundDrawablePadding(-padding);
                                                    menuItemView.setPadding(padding, 0, 0, 0);
                                                    menuItemView.setIncludeFontPadding(false);
                                                }
                                                // The normal and pressed backgrounds share the same
                                                // grey border and differ only in fill colour.
                                                GradientDrawable normalDrawable = new GradientDrawable();
                                                normalDrawable.setShape(GradientDrawable.RECTANGLE);
                                                normalDrawable.setColor(Color.parseColor("#ffffff"));
                                                normalDrawable.setStroke(dp_1 / 2, Color.parseColor("#D2D2D2"));
                                                GradientDrawable pressedDrawable = new GradientDrawable();
                                                pressedDrawable.setShape(GradientDrawable.RECTANGLE);
                                                pressedDrawable.setColor(Color.parseColor("#D2D2D2"));
                                                pressedDrawable.setStroke(dp_1 / 2, Color.parseColor("#D2D2D2"));
                                                StateListDrawable stateListDrawable = new StateListDrawable();
                                                stateListDrawable.addState(new int[]{}, normalDrawable);
                                                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                                                menuItemView.setBackgroundDrawable(stateListDrawable);
                                                menuItemView.setText(menuName);
                                                menuItemView.setTextColor(Color.parseColor("#7A7A7A"));
                                                menuItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                                                menuItemView.setGravity(Gravity.CENTER);
                                                menuItemView.setTextSize(14);
                                                menuItemView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens the submenu popup when the entry has
                                                        // children and is not the entry opened last.
                                                        // Otherwise, including a second tap on the same
                                                        // entry, it runs the entry's own jump, clears
                                                        // currentMenuName and closes any popup.
                                                        if(submenu != null && submenu.length() > 0 && !menuName.equals(currentMenuName)) {
                                                            //分支菜单显示
                                                            List<Menu> menus = new ArrayList<>();
                                                            try {
                                                                for(int i = 0; i < submenu.length(); i++) {
                                                                    JSONObject subItem = submenu.getJSONObject(i);
                                                                    String subMenuName = subItem.getString("Menuname");
                                                                    String subOpenType = subItem.getString("Opentype");
                                                                    String subOpenUrl = subItem.getString("Openurl");
                                                                    menus.add(new Menu(subMenuName, subOpenType, subOpenUrl));
                                                                }
                                                                LinearLayout popupLayout = new LinearLayout(MessageActivity.this);
                                                                popupLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                                                popupLayout.setOrientation(LinearLayout.VERTICAL);
                                                                GradientDrawable drawable = new GradientDrawable();
                                                                drawable.setShape(GradientDrawable.RECTANGLE);
                                                                drawable.setColor(Color.parseColor("#ffffff"));
                                                                drawable.setStroke(dp_1, Color.parseColor("#D2D2D2"));
                                                                popupLayout.setBackgroundDrawable(drawable);
                                                                ListView listView = new ListView(MessageActivity.this);
                                                                listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                                                popupLayout.addView(listView);
                                                                listView.setAdapter(new MenuAdapter(menus));
                                                                // The popup's width is taken from the first item
                                                                // tapped, and later submenus keep that width and
                                                                // only swap the content. It is non-focusable and
                                                                // outside-touchable with a transparent background.
                                                                if(menuPopup == null) {
                                                                    menuPopup = new PopupWindow(popupLayout);
                                                                    menuPopup.setWidth(v.getWidth());
                                                                    menuPopup.setHeight(LayoutParams.WRAP_CONTENT);
                                                                    menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                    menuPopup.setFocusable(false);
                                                                    menuPopup.setOutsideTouchable(true);
                                                                } else {
                                                                    menuPopup.setContentView(popupLayout);
                                                                }
                                                                int margin = DensityUtil.dp2px(MessageActivity.this, 4);
                                                                //竖屏且显示导航栏时，弹窗需避开导航栏高度
                                                                int navigationBarHeight = 0;
                                                                Resources resources = getResources();
                                                                int showNavigationBarId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
                                                                if(showNavigationBarId > 0 && resources.getBoolean(showNavigationBarId)) {
                                                                    int heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                                                                    int barHeight = heightId > 0 ? resources.getDimensionPixelSize(heightId) : 0;
                                                                    if(resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                                        navigationBarHeight = barHeight;
                                                                    }
                                                                }
                                                                // The popup is placed from the bottom-left of the
                                                                // window at the item's left edge and lifted by item
                                                                // height plus navigation bar plus 4dp. At 3x
                                                                // density: 144 + 144 + 12 = 300px from the bottom.
                                                                menuPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, v.getLeft(), v.getHeight() + navigationBarHeight + margin);
                                                                currentMenuName = menuName;
                                                            } catch (JSONException e) {

                                                            }
                                                        } else {
                                                            //菜单跳转
                                                            currentMenuName = null;
                                                            MenuClickHelper.menuJump(MessageActivity.this, serverPort, menuName, openType, openUrl);
                                                            if(menuPopup != null) {
                                                                menuPopup.dismiss();
                                                            }
                                                        }
                                                        // Every tap on a top entry, whether it opens a popup
                                                        // or jumps, reports code 11 with the port and the
                                                        // top entry's name.
                                                        CardStatusReporter.report(MessageActivity.this, 11, serverPort, menuName);
                                                    }
                                                });
                                                menuLayout.addView(menuItemView);
                                            }
                                            menuLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                // With no menu, port info is refetched and the cached data
                                // refreshed on a plain thread. The menu bar is built only on the
                                // first load, so the new data is not shown as a menu on this
                                // instance.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmsServerFetcher.queryPortInfo(MessageActivity.this, serverPort, "all");
                                        MessageDataManager.getInstance(getApplicationContext()).refresh(serverPort, conversationId, serverName);
                                    }
                                }).start();
                            }
                            //更换全部短信卡片
                            if(hasSmsList) {
                                // Reads the thread's messages straight from SmsUtil and renders
                                // card HTML for at most the last 20, newest first.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<SmsUtil.Message> list = SmsUtil.getMessagesInThread(MessageActivity.this, conversationId);
                                        if(list != null && list.size() > 0) {
                                            // With 50 messages, start is 30, so indices 49 down to
                                            // 30 are visited; with 12 messages, start is 0 and all
                                            // are visited.
                                            int start = 0;
                                            if(list.size() > 20) {
                                                start = list.size() - 20;
                                            }
                                            for(int i = list.size() - 1; i >= start; i--) {
                                                if(!active) {
                                                    break;
                                                }
                                                SmsUtil.Message m = list.get(i);
                                                // Only type 1 messages get cards. Each result is
                                                // posted separately, so htmlArray is written and the
                                                // adapter notified on the main thread as each card
                                                // is ready.
                                                if(m.getType() == 1) {
                                                    final String html = ResponseWorker.buildHtml(MessageActivity.this, allSmsModel, conversationId, serverPort, m.getContent(), serverName, true);
                                                    final int messageId = m.getId();
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            htmlArray.put(messageId, html);
                                                            if(adapter != null) {
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }).start();
                            } else {
                                // With no all-messages model, the port is processed and the cached
                                // data refreshed on a plain thread; this load does not render
                                // cards itself.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ResponseWorker.process(MessageActivity.this, serverPort);
                                        MessageDataManager.getInstance(getApplicationContext()).refresh(serverPort, conversationId, serverName);
                                    }
                                }).start();
                            }

                            // Copies the loaded list into the adapter's list and records its last
                            // element as the newest, for later refresh comparisons. A null or
                            // empty list leaves lastId at 0 and lastDate null.
                            if(list != null && list.size() > 0) {
                                messages.clear();
                                for(SmsUtil.Message m : list) {
                                    messages.add(m);
                                }
                                SmsUtil.Message m = list.get(list.size() - 1);
                                if(m != null) {
                                    lastId = m.getId();
                                    lastDate = m.getDate();
                                }
                            }
                            // The adapter is created only here. Requests 1 and 2 run in order on
                            // one looper and post in that order, so a later refresh task always
                            // finds the adapter set.
                            adapter = new MessageAdapter(messages);
                            listView.setAdapter(adapter);
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                } else if(msg.what == 2) {
                    //刷新
                    dataManager.loadHtml(serverPort, conversationId, serverName);
                    final MessageDataManager.MessageData messageData = dataManager.getMessageData(serverPort, conversationId, serverName);
                    final SparseArray<String> newHtmlArray = messageData.getHtmlArray();
                    final List<SmsUtil.Message> list = messageData.getList();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The new HTML map is taken even when the list is unchanged; rows pick
                            // it up on their next getView.
                            htmlArray = newHtmlArray;
                            int lastId = 0;
                            String lastDate = null;
                            if(list != null && list.size() > 0) {
                                SmsUtil.Message m = list.get(list.size() - 1);
                                if(m != null) {
                                    lastId = m.getId();
                                    lastDate = m.getDate();
                                }
                            }
                            // The list is replaced only when the newest id differs and the new
                            // newest date is non-null and differs too. For example, stored
                            // 7/"1000" and new 8/"2000" gives a replace, but new 8/"1000" keeps
                            // the old list.
                            if(MessageActivity.this.lastId != lastId
                                    && lastDate != null
                                    && !lastDate.equals(MessageActivity.this.lastDate)) {
                                MessageActivity.this.lastId = lastId;
                                MessageActivity.this.lastDate = lastDate;
                                messages.clear();
                                for(SmsUtil.Message m : list) {
                                    messages.add(m);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
        // Queues the first load. onReceive runs on the main thread only after onCreate returns, so
        // this request always reaches the loader before any refresh.
        loaderHandler.obtainMessage(1).sendToTarget();

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        ActionBarUtil.setCustomView(this, content);
        // The subtitle is the port only when a server name was given, because otherwise the title
        // already shows the port; a null name gives "" and no subtitle.
        String subtitle = serverName == null ? "" : serverPort;
        ActionBarUtil.setBackIcon(this, true, "ic_back_96.png");
        ActionBarUtil.setTitle(this, title);
        if(!TextUtils.isEmpty(subtitle)) {
            ActionBar actionBar = getSupportActionBar();
            // Custom action bars carry a TextView tagged "subtitle" that is made visible;
            // otherwise the standard action bar subtitle is set.
            if(ActionBarUtil.isCustomActionBar(this)) {
                View customView = actionBar.getCustomView();
                if(customView != null) {
                    TextView subtitleView = (TextView) customView.findViewWithTag("subtitle");
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(subtitle);
                }
            } else {
                actionBar.setSubtitle(subtitle);
            }
        }
        setContentView(content);
    }

    /**
     * Disables cards through SmsPlus while the screen is visible and reports code 9; onStop
     * re-enables them and reports code 10.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SmsPlus.setCardEnable(this, false);
        CardStatusReporter.report(this, 9, null, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SmsPlus.setCardEnable(this, true);
        CardStatusReporter.report(this, 10, null, null);
    }

    /**
     * Clears `active` first so the card loop stops, unregisters the receiver, drops pending load
     * and refresh requests, then quits the loader looper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
        if(loaderHandler != null) {
            loaderHandler.removeMessages(1);
            loaderHandler.removeMessages(2);
        }
        if(loaderThread != null) {
            loaderThread.quit();
        }
    }

    /**
     * Adds one "关于" item whose icon is scaled to 32dp wide. A 96px icon gives rate 1.0 at 3x
     * density (96px) and about 0.667 at 2x (64px).
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        MenuItem item = menu.add(android.view.Menu.NONE, android.view.Menu.FIRST, android.view.Menu.NONE, "关于");
        Bitmap iconDarkNormal = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(this, "i_user_96.png"));
        float rate = DensityUtil.dp2px(this, 32) / (float) iconDarkNormal.getWidth();
        item.setIcon(new BitmapDrawable(getResources(), BitmapUtil.scaleBitmap(iconDarkNormal, rate)));
        // setShowAsActionFlags exists only from API 14, so older devices keep the default
        // placement.
        if(Build.VERSION.SDK_INT >= 14) {
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home finishes the screen; the added item opens PortInfoActivity with this port and name.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case android.view.Menu.FIRST:
                Intent intent = new Intent(this, PortInfoActivity.class);
                intent.putExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_PORT", serverPort);
                intent.putExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_NAME", serverName);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws each message as an optional time header plus either a card WebView or a text bubble,
     * placed on the left for type 1 and on the right otherwise.
     */
    private final class MessageAdapter extends ArrayAdapter<SmsUtil.Message> {

        public MessageAdapter(List<SmsUtil.Message> objects) {
            super(MessageActivity.this, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder messageViewHolder;
            // The bubble drawables are built anew on every call, so no two rows share a background
            // instance.
            final int dp_16 = DensityUtil.dp2px(MessageActivity.this, 16);
            final int dp_8 = DensityUtil.dp2px(MessageActivity.this, 8);
            final int dp_4 = DensityUtil.dp2px(MessageActivity.this, 4);
            final int dp_1 = DensityUtil.dp2px(MessageActivity.this, 1);
            GradientDrawable drawableGray = new GradientDrawable();
            drawableGray.setShape(GradientDrawable.RECTANGLE);
            drawableGray.setColor(Color.parseColor("#CFCFCF"));
            drawableGray.setStroke(dp_1, Color.parseColor("#CFCFCF"));
            drawableGray.setCornerRadius(dp_4);
            GradientDrawable drawableBlue = new GradientDrawable();
            drawableBlue.setShape(GradientDrawable.RECTANGLE);
            drawableBlue.setColor(Color.parseColor("#0C82FD"));
            drawableBlue.setStroke(dp_1, Color.parseColor("#0C82FD"));
            drawableBlue.setCornerRadius(dp_8);
            GradientDrawable drawableWhite = new GradientDrawable();
            drawableWhite.setShape(GradientDrawable.RECTANGLE);
            drawableWhite.setColor(Color.parseColor("#ffffff"));
            drawableWhite.setStroke(dp_1, Color.parseColor("#DADADA"));
            drawableWhite.setCornerRadius(dp_8);
            GradientDrawable drawableGreen = new GradientDrawable();
            drawableGreen.setShape(GradientDrawable.RECTANGLE);
            drawableGreen.setColor(Color.parseColor("#9CE357"));
            drawableGreen.setStroke(dp_1, Color.parseColor("#9CE357"));
            drawableGreen.setCornerRadius(dp_8);
            // A recycled row is built only once: a time header, a text bubble container and a web
            // container, with the holder kept in the view tag.
            if(convertView == null) {
                messageViewHolder = new MessageViewHolder();
                LinearLayout layout = new LinearLayout(MessageActivity.this);
                layout.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout timeLayout = new LinearLayout(MessageActivity.this);
                timeLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                timeLayout.setOrientation(LinearLayout.HORIZONTAL);
                timeLayout.setGravity(Gravity.CENTER);
                timeLayout.setPadding(0, dp_8, 0, 0);
                layout.addView(timeLayout);
                TextView timeView = new TextView(MessageActivity.this);
                timeView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                timeView.setPadding(dp_4, dp_8, dp_4, dp_8);
                timeView.setTextSize(12);
                timeView.setTextColor(Color.parseColor("#5C5C5C"));
                timeLayout.addView(timeView);
                LinearLayout contentContainer = new LinearLayout(MessageActivity.this);
                contentContainer.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(contentContainer);
                TextView contentView = new TextView(MessageActivity.this);
                contentView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                contentView.setPadding(dp_16, dp_16, dp_16, dp_16);
                contentView.setTextSize(16);
                contentView.setTextColor(Color.parseColor("#000000"));
                contentView.setAutoLinkMask(Linkify.WEB_URLS);
                contentContainer.addView(contentView);
                LinearLayout webContainer = new LinearLayout(MessageActivity.this);
                webContainer.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(webContainer);
                WebView webView = CardViewHelper.createWebView(MessageActivity.this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                webContainer.addView(webView);
                messageViewHolder.timeContainer = timeLayout;
                messageViewHolder.timeView = timeView;
                messageViewHolder.contentContainer = contentContainer;
                messageViewHolder.contentView = contentView;
                messageViewHolder.webContainer = webContainer;
                messageViewHolder.webView = webView;
                convertView = layout;
                convertView.setTag(messageViewHolder);
            } else {
                messageViewHolder = (MessageViewHolder) convertView.getTag();
            }
            SmsUtil.Message message = getItem(position);
            // Hidden first because a recycled row may have shown a header for another message.
            messageViewHolder.timeContainer.setVisibility(View.GONE);
            // The first row always shows its time; later rows show it only when year, day of year,
            // hour or minute differ from the previous message. 10:05:10 then 10:05:50 shows no
            // header, while 10:05:50 then 10:06:01 does. Dates are parsed with Long.valueOf, so a
            // non-numeric date throws.
            if(position - 1 < 0 || getItem(position - 1) == null) {
                messageViewHolder.timeContainer.setVisibility(View.VISIBLE);
                messageViewHolder.timeView.setText(DateFormatter.format(Long.valueOf(message.getDate())));
            } else {
                long lastDate = Long.valueOf(getItem(position - 1).getDate());
                long thisDate = Long.valueOf(message.getDate());
                Calendar lastDateCal = Calendar.getInstance();
                lastDateCal.setTimeInMillis(lastDate);
                int lastYear = lastDateCal.get(Calendar.YEAR);
                int lastDay = lastDateCal.get(Calendar.DAY_OF_YEAR);
                int lastHour = lastDateCal.get(Calendar.HOUR_OF_DAY);
                int lastMinute = lastDateCal.get(Calendar.MINUTE);
                Calendar thisDateCal = Calendar.getInstance();
                thisDateCal.setTimeInMillis(thisDate);
                int thisYear = thisDateCal.get(Calendar.YEAR);
                int thisDay = thisDateCal.get(Calendar.DAY_OF_YEAR);
                int thisHour = thisDateCal.get(Calendar.HOUR_OF_DAY);
                int thisMinute = thisDateCal.get(Calendar.MINUTE);
                boolean sameDate = lastYear == thisYear && lastDay == thisDay && lastHour == thisHour && lastMinute == thisMinute;
                if(!sameDate) {
                    messageViewHolder.timeContainer.setVisibility(View.VISIBLE);
                    messageViewHolder.timeView.setText(DateFormatter.format(Long.valueOf(message.getDate())));
                }
            }
            if(message.getType() == 1) {
                // A tenth of the screen is the far-side indent: 1080px gives 108px. A subject of
                // "SmsPlus" gives a blue bubble with white text on both sides. Otherwise type 1
                // gets white with black text and the other types get green with white text.
                messageViewHolder.webContainer.setPadding(dp_16, dp_8, screenWidth / 10, dp_8);
                messageViewHolder.contentContainer.setPadding(dp_16, dp_8, screenWidth / 10, dp_8);
                messageViewHolder.contentContainer.setGravity(Gravity.LEFT);
                if("SmsPlus".equals(message.getSubject())) {
                    messageViewHolder.contentView.setTextColor(Color.parseColor("#FFFFFF"));
                    messageViewHolder.contentView.setBackgroundDrawable(drawableBlue);
                } else {
                    messageViewHolder.contentView.setTextColor(Color.parseColor("#000000"));
                    messageViewHolder.contentView.setBackgroundDrawable(drawableWhite);
                }
            } else {
                messageViewHolder.webContainer.setPadding(screenWidth / 10, dp_8, dp_16, dp_8);
                messageViewHolder.contentContainer.setPadding(screenWidth / 10, dp_8, dp_16, dp_8);
                messageViewHolder.contentContainer.setGravity(Gravity.RIGHT);
                if("SmsPlus".equals(message.getSubject())) {
                    messageViewHolder.contentView.setTextColor(Color.parseColor("#FFFFFF"));
                    messageViewHolder.contentView.setBackgroundDrawable(drawableBlue);
                } else {
                    messageViewHolder.contentView.setTextColor(Color.parseColor("#FFFFFF"));
                    messageViewHolder.contentView.setBackgroundDrawable(drawableGreen);
                }
            }
            messageViewHolder.contentView.setText(message.getContent());
            boolean showWebView = false;
            // A card is shown only if the map holds JSON with Returncode "200". The WebView height
            // is parsed from the text between the height marker and "</div-->" and used as pixels,
            // with 200dp when the text is missing or 0. For example, "…content\">320</div-->"
            // gives 320px.
            String cardJson = htmlArray.get(message.getId());
            try {
                if(!TextUtils.isEmpty(cardJson)) {
                    JSONObject obj = new JSONObject(cardJson);
                    if("200".equals(obj.getString("Returncode"))) {
                        int modelId = obj.getInt("Modelid");
                        String cardHtml = obj.getString("Html");
                        int height = 0;
                        String heightPrefix = "<!--div id=\"height-of-content\">";
                        String heightSuffix = "</div-->";
                        int index = cardHtml.indexOf(heightPrefix);
                        if(index >= 0) {
                            // If the marker is found but no "</div-->" follows it, indexOf returns
                            // -1 and substring throws; the catch logs it and the text bubble is
                            // shown.
                            String heightText = cardHtml.substring(index + heightPrefix.length(), cardHtml.indexOf(heightSuffix, index));
                            height = NumberUtil.parseInt(heightText);
                        }
                        if(height == 0) {
                            height = DensityUtil.dp2px(MessageActivity.this, 200);
                        }
                        messageViewHolder.webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
                        // Exposes a JavaScript object named "Android" that carries the card's
                        // model id and this port to the page.
                        messageViewHolder.webView.addJavascriptInterface(new CardViewHelper.JsInterfaceObject(MessageActivity.this, String.valueOf(modelId), serverPort), "Android");
                        messageViewHolder.webView.loadDataWithBaseURL(null, cardHtml, "text/html", "UTF-8", null);
                        showWebView = true;
                    }
                }
            } catch (Exception e) {
                Log.e("MessageActivity", StackTraceUtil.getStackTraceString(e));
            }
            // Exactly one of the two containers is visible, so a recycled row never shows both a
            // card and a bubble.
            if(showWebView) {
                messageViewHolder.webContainer.setVisibility(View.VISIBLE);
                messageViewHolder.contentContainer.setVisibility(View.GONE);
            } else {
                messageViewHolder.webContainer.setVisibility(View.GONE);
                messageViewHolder.contentContainer.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    /**
     * Child views of one message row, cached in the row's tag so getView skips rebuilding them.
     */
    private static final class MessageViewHolder {
        LinearLayout timeContainer;
        TextView timeView;
        LinearLayout contentContainer;
        TextView contentView;
        LinearLayout webContainer;
        WebView webView;
    }

    /**
     * Checks the action again, then queues a refresh request on the loader thread.
     */
    private final class MessageRefreshReceiver extends ReceiverBase {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(SmsActions.getAction(MessageActivity.this).equals(intent.getAction())) {
                loaderHandler.obtainMessage(2).sendToTarget();
            }
        }
    }

    /**
     * Draws submenu rows as 44dp centred text. A tap runs that child's jump, dismisses the popup
     * and reports code 11 with the child's name, leaving currentMenuName as it was.
     */
    final class MenuAdapter extends ArrayAdapter<Menu> {
        public MenuAdapter(List<Menu> menus) {
            super(MessageActivity.this, 0, menus);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int dp_44 = DensityUtil.dp2px(MessageActivity.this, 44);
            final int dp_8 = DensityUtil.dp2px(MessageActivity.this, 8);
            MenuViewHolder holder;
            if(convertView == null) {
                holder = new MenuViewHolder();
                LinearLayout layout = new LinearLayout(MessageActivity.this);
                layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView nameView = new TextView(MessageActivity.this);
                nameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp_44));
                nameView.setPadding(0, dp_8, 0, dp_8);
                nameView.setGravity(Gravity.CENTER);
                nameView.setTextSize(14);
                nameView.setTextColor(Color.parseColor("#7A7A7A"));
                layout.addView(nameView);
                holder.textView = nameView;
                convertView = layout;
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            final Menu menu = getItem(position);
            final String name = menu.getName();
            final String openType = menu.getOpenType();
            final String openUrl = menu.getOpenUrl();
            holder.textView.setText(name);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuClickHelper.menuJump(MessageActivity.this, serverPort, name, openType, openUrl);
                    if(menuPopup != null) {
                        menuPopup.dismiss();
                    }
                    CardStatusReporter.report(MessageActivity.this, 11, serverPort, name);
                }
            });
            return convertView;
        }
    }
    /**
     * Cached name view for one submenu row.
     */
    private static final class MenuViewHolder {
        TextView textView;
    }

}
