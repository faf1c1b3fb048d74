/*
 * Shows the list of SMS conversations in a view tree built entirely in code: a FrameLayout that
 * stacks the list, a loading overlay and a dismissible tip bar along the bottom. onCreate builds
 * the views and registers the activity as ConversationDataManager's listener. It then starts a
 * load at once, or, when READ_SMS or READ_PHONE_STATE is missing, leaves the load to the
 * permission result. Each onLoad fills or refreshes the adapter. In parallel, a HandlerThread
 * reads the tip from CacheDatabase, and the tip appears only once both it and the data exist,
 * because onLoad and the runnable posted by LoadTipCallback each check for the other.
 */
package cn.cydatix.online.smsapi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cn.cydatix.online.smsapi.SmsUtil.Conversation;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.BitmapUtil;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.PermissionUtil;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.DensityUtil;
import cn.cydatix.online.smsapi.core.CacheDatabase;

/**
 * Receives conversation lists through onLoad once onCreate registers it as
 * ConversationDataManager's listener; onDestroy clears that registration.
 */
public class ConversationActivity extends ActionBarActivity implements ConversationDataManager.OnConversionDataLoadListener {

    private ListView listView;
    /**
     * Starts empty and is replaced by the first non-empty load. Later loads refill it in place,
     * because the adapter was built on this same list object and notifyDataSetChanged only sees
     * changes made to that object.
     */
    private List<Conversation> conversations = new ArrayList();
    private ConversationAdapter adapter;
    private LinearLayout loadingContainer;
    private RelativeLayout bottomBar;
    private TextView bottomText;
    private boolean homeAsUpFlag = false;
    public final static String EXTRA_HOME_AS_UP_FLAG = "cn.cydatix.online.smsapi.ConversationActivity.HOME_AS_UP_FLAG";
    public final static String PREF_URL_NPS_TEXT_ADDRESS = "cn.cydatix.online.smsapi.url_nps_text_address";
    private Drawable defaultIcon;
    private Drawable closeIcon;
    /**
     * Runs LoadTipCallback off the main thread; onDestroy quits it.
     */
    private HandlerThread loaderThread;
    private Handler loaderHandler;
    /**
     * Created in onCreate, so it is bound to the main looper and carries tip results back to the
     * UI.
     */
    private Handler mainHandler;
    /**
     * tipText and showTip are written on the loader thread and read on the main thread, by onLoad
     * or by the runnable posted from LoadTipCallback.
     */
    private String tipText;
    private boolean showTip;
    /**
     * Set by the first onLoad whatever the data holds, so the posted runnable can tell that the
     * loading state has ended.
     */
    private boolean dataLoaded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainHandler = new Handler();
        //线程创建
        loaderThread = new HandlerThread("NpsLoader");
        loaderThread.start();
        // LoadTipCallback acts only on what == 1. The message is sent before any view exists,
        // which is why the runnable it posts tests bottomText and dataLoaded before touching the
        // UI.
        loaderHandler = new Handler(loaderThread.getLooper(), new LoadTipCallback());
        //线程运行
        loaderHandler.obtainMessage(1).sendToTarget();

        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        container.setBackgroundColor(Color.parseColor(("#EBEBEB")));

        // Children of the FrameLayout stack in the order they are added: the list, then the
        // loading overlay over it, then the bottom bar on top.
        listView = new ListView(this);
        listView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        listView.setBackgroundColor(Color.parseColor(("#EBEBEB")));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConversationActivity.this, MessageActivity.class);
                // The position indexes conversations, which is the adapter's own list, so the
                // tapped row and the entry match.
                Conversation conversation = conversations.get(position);
                // The address goes under the EXTRA_SERVER_PORT key and the name under
                // EXTRA_SERVER_NAME. MessageActivity must read these same literal keys.
                intent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID", conversation.getId());
                intent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_PORT", conversation.getAddress());
                intent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_NAME", conversation.getName());
                startActivity(intent);
            }
        });
        container.addView(listView);

        // Covers the whole list with the same background until the first onLoad sets it to GONE.
        loadingContainer = new LinearLayout(this);
        loadingContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        loadingContainer.setOrientation(LinearLayout.VERTICAL);
        loadingContainer.setGravity(Gravity.CENTER);
        loadingContainer.setBackgroundColor(Color.parseColor("#EBEBEB"));

        ProgressBar progressBar = new ProgressBar(
                this, null, android.R.attr.progressBarStyleLarge
        );
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        progressBar.setIndeterminate(true);

        loadingContainer.addView(progressBar);

        container.addView(loadingContainer);

        bottomBar = new RelativeLayout(this);

        // This 48dp height is shared by the bar and the square close button.
        int h = DensityUtil.dp2px(this, 48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                h
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bottomBar.setLayoutParams(params);
        bottomBar.setBackgroundColor(Color.parseColor("#7f000000"));
        // Stays invisible until a tip with showTip true arrives; the close button hides it again.
        bottomBar.setVisibility(View.INVISIBLE);

        bottomText = new TextView(this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomText.setLayoutParams(params2);
        int padding = DensityUtil.dp2px(this, 16);
        bottomText.setPadding(padding, 0, 0, 0);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bottomText.setTextColor(Color.parseColor("#FFFFFF"));
        bottomText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        bottomBar.addView(bottomText);

        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ServerConstants.ratingUrl with ACTION_VIEW. startActivity throws
                // ActivityNotFoundException if no app handles the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String ratingUrl = new String(ServerConstants.ratingUrl);
                Uri uri = Uri.parse(ratingUrl);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        ImageView closeView = new ImageView(this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                h, h
        );
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeView.setLayoutParams(params3);

        // A 16dp padding on each side of the 48dp square leaves 16dp for the icon, which matches
        // the width the bitmap is scaled to below.
        padding = DensityUtil.dp2px(this, 16);
        closeView.setPadding(padding, padding, padding, padding);

        byte[] closeData = AssetReader.readAssetBytes(this, "i_nps_close.png");
        Bitmap closeBitmap = BitmapUtil.decodeBitmap(closeData);
        int widthPx = DensityUtil.dp2px(this, 16);
        // The scale is target pixels over bitmap width. For example, a 64-px-wide bitmap with a
        // 32-px target gives 0.5.
        float scale = (float)widthPx/closeBitmap.getWidth();
        closeBitmap = BitmapUtil.scaleBitmap(closeBitmap, scale);
        closeIcon = new BitmapDrawable(getResources(), closeBitmap);
        closeView.setImageDrawable(closeIcon);

        bottomBar.addView(closeView);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar only until the next onLoad, which shows it again whenever tipText
                // is set and showTip is true.
                bottomBar.setVisibility(View.INVISIBLE);
            }
        });

        container.addView(bottomBar);

        // Set before requestLoad below, so results from the load reach this activity.
        ConversationDataManager.getInstance(this).listener = this;

        List<String> needRequestPermissions = new ArrayList<String>();

        // Collects only the permissions that are missing.
        if (!PermissionUtil.hasReadSmsPermission(this)) {
            needRequestPermissions.add(Manifest.permission.READ_SMS);
        }

        // The notify permission is never requested here. The user only gets a toast, and the load
        // does not wait for it.
        if (!PermissionUtil.hasNotifyPermission(this)) {
            Toast.makeText(ConversationActivity.this, "请前往“设置-授权管理”中授予应用“通知类短信权限”，体验完整的智能短信服务",
                    Toast.LENGTH_LONG).show();
        }

        if (!PermissionUtil.hasPhoneStatePermission(this)) {
            needRequestPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        // When anything is missing, the load waits for onRequestPermissionsResult; otherwise it
        // starts now.
        if (needRequestPermissions.size() > 0) {
            String[] perms = new String[needRequestPermissions.size()];
            for (int i = 0 ; i < needRequestPermissions.size(); ++i) {
                perms[i] = needRequestPermissions.get(i);
            }
            PermissionUtil.requestPermissions(this, perms);
        } else {
            ConversationDataManager.getInstance(this).requestLoad();
        }

        ActionBarUtil.setCustomView(this, container);

        if (getIntent() != null) {
            // The extra defaults to false, so the home-as-up arrow appears only when the caller
            // asks for it.
            homeAsUpFlag = getIntent().getBooleanExtra(EXTRA_HOME_AS_UP_FLAG, false);
        }
        ActionBarUtil.setHomeAsUp(this, homeAsUpFlag, "ic_back_96.png");
        ActionBarUtil.setTitle(this, "智能短信");
        setContentView(container);

        // The default avatar is decoded once and scaled to the 40dp row avatar width. Every row
        // shares it, and rows without an icon URL are reset to it.
        byte[] iconData = AssetReader.readAssetBytes(this, "ic_headshow_90.png");
        Bitmap defaultIconBitmap = BitmapUtil.decodeBitmap(iconData);
        int iconSizePx = DensityUtil.dp2px(this, 40);
        float iconScale = (float)iconSizePx/defaultIconBitmap.getWidth();
        defaultIconBitmap = BitmapUtil.scaleBitmap(defaultIconBitmap, iconScale);
        defaultIcon = new BitmapDrawable(getResources(), defaultIconBitmap);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports code 7 on each start and code 8 on each stop through CardStatusReporter.
        CardStatusReporter.report(this, 7, null, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CardStatusReporter.report(this, 8, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // HandlerThread.quit stops the loader looper, so any tip message still queued is dropped.
        loaderThread.quit();
        // Detached so the manager no longer calls onLoad on this destroyed activity.
        ConversationDataManager.getInstance(this).listener = null;
        // Tears down the shared MessageDataManager: it shuts down the executor, evicts the cache
        // and clears the static instance. Each field is nulled after release, so a second pass
        // finds nothing to release.
        MessageDataManager mdm = MessageDataManager.getInstance(getApplicationContext());
        if (mdm.executor != null) {
            mdm.executor.shutdown();
            mdm.executor = null;
        }
        if (mdm.cache != null) {
            mdm.cache.evictAll();
            mdm.cache = null;
        }
        MessageDataManager.instance = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores results whose arrays are empty or differ in length.
        if (permissions.length > 0 && grantResults.length > 0 && permissions.length == grantResults.length) {
            boolean allow = true;
            for (int i = 0; i < permissions.length; ++i) {
                // A denial counts only when requestCode is 1. With any other code, allow stays
                // true.
                if (requestCode == 1) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                    }
                }
            }
            // The load starts only when nothing counted as denied; otherwise the loading overlay
            // stays up.
            if (allow) {
                ConversationDataManager.getInstance(this).requestLoad();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search gets id FIRST+1 and settings gets FIRST; onOptionsItemSelected switches on the
        // same ids. Both icons are scaled to a 32dp width.
        MenuItem menuItem = menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, "搜索");
        byte[] searchData = AssetReader.readAssetBytes(this, "ic_search.png");
        Bitmap menuIconBitmap = BitmapUtil.decodeBitmap(searchData);
        int iconSizePx = DensityUtil.dp2px(this, 32);
        float iconScale = (float)iconSizePx/menuIconBitmap.getWidth();
        menuIconBitmap = BitmapUtil.scaleBitmap(menuIconBitmap, iconScale);
        Drawable menuIcon = new BitmapDrawable(getResources(), menuIconBitmap);
        menuItem.setIcon(menuIcon);
        // setShowAsActionFlags is only called from API 14 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        menuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "设置");
        byte[] settingData = AssetReader.readAssetBytes(this, "i_info_96.png");
        menuIconBitmap = BitmapUtil.decodeBitmap(settingData);
        iconScale = (float)iconSizePx/menuIconBitmap.getWidth();
        menuIconBitmap = BitmapUtil.scaleBitmap(menuIconBitmap, iconScale);
        menuIcon = new BitmapDrawable(getResources(), menuIconBitmap);
        menuItem.setIcon(menuIcon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home-as-up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case (Menu.FIRST):
                Intent intent = new Intent(this, MessageMenuActivity.class);
                startActivity(intent);
                return true;
            case (Menu.FIRST+1):
                Intent intent2 = new Intent(this, SearchActivity.class);
                startActivity(intent2);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoad(List<Conversation> data) {
        // A call made while the adapter is null ends the loading state: it hides the overlay and
        // sets dataLoaded even for null or empty data. Empty data creates no adapter, so the next
        // call takes this branch again.
        if (adapter == null) {
            loadingContainer.setVisibility(View.GONE);
            dataLoaded = true;
            if (data != null && data.size() > 0) {
                conversations = data;
                adapter = new ConversationAdapter(conversations);
                listView.setAdapter(adapter);
                // The pause-on-scroll listener comes from MessageDataManager and is attached once,
                // together with the adapter.
                listView.setOnScrollListener(MessageDataManager.getInstance(getApplicationContext()).new PauseOnScrollListener());
            }
        } else {
            // Later calls with null or empty data leave the shown list unchanged.
            if (data != null && data.size() > 0) {
                conversations.clear();
                for (Conversation conversation : data) {
                    conversations.add(conversation);
                }
                adapter.notifyDataSetChanged();
            }
        }
        // Covers a tip that arrived before the data. A tip that arrives later is shown by the
        // runnable in LoadTipCallback.
        if (tipText != null) {
            bottomText.setText(tipText);
            if (showTip) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stored as the row view's tag, so a recycled row skips rebuilding. iconUrl records which icon
     * the row currently expects.
     */
    private static final class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView timeView;
        TextView snippetView;
        String iconUrl;
    }

    /**
     * Builds each row in code, which is why the resource id passed to ArrayAdapter is 0: getView
     * never inflates it.
     */
    private final class ConversationAdapter extends ArrayAdapter<Conversation> {
        public ConversationAdapter(List<Conversation> list) {
            super(ConversationActivity.this, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is an avatar followed by a column. The column holds a name line (title and
            // time) above a one-line snippet.
            if (convertView == null) {
                holder = new ViewHolder();
                int padding = DensityUtil.dp2px(ConversationActivity.this, 16);
                int paddingSmall = DensityUtil.dp2px(ConversationActivity.this, 8);

                LinearLayout item = new LinearLayout(ConversationActivity.this);
                item.setOrientation(LinearLayout.HORIZONTAL);
                item.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                item.setPadding(padding, padding, padding, padding);
                item.setGravity(Gravity.CENTER_VERTICAL);
                convertView = item;

                // Reads the theme's colorBackground, falling back to white, and passes it to
                // CircleImageView.
                int[] attrs = new int[] { android.R.attr.colorBackground };
                TypedArray a = ConversationActivity.this.getTheme().obtainStyledAttributes(attrs);
                int color = a.getColor(0, Color.WHITE);

                CircleImageView imgView = new CircleImageView(ConversationActivity.this, 0, color);
                imgView.setImageDrawable(defaultIcon);
                imgView.setLayoutParams(new LinearLayout.LayoutParams(
                        DensityUtil.dp2px(ConversationActivity.this, 40), DensityUtil.dp2px(ConversationActivity.this, 40)
                ));
                item.addView(imgView);

                LinearLayout subContainer = new LinearLayout(ConversationActivity.this);
                subContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                subContainer.setOrientation(LinearLayout.VERTICAL);
                item.addView(subContainer);

                LinearLayout nameContainer = new LinearLayout(ConversationActivity.this);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lParams.leftMargin = padding;
                nameContainer.setLayoutParams(lParams);
                nameContainer.setOrientation(LinearLayout.HORIZONTAL);
                subContainer.addView(nameContainer);

                TextView tvTitle = new TextView(ConversationActivity.this);
                // With weights 2 and 1, the title takes two thirds of the name line and the time
                // one third. For example, a 300-px line splits into 200 px and 100 px.
                tvTitle.setLayoutParams(new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f
                ));
                tvTitle.setTextColor(Color.parseColor("#000000"));
                tvTitle.setTextSize(18);
                tvTitle.setSingleLine(true);
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                nameContainer.addView(tvTitle);

                TextView tvTime = new TextView(ConversationActivity.this);
                tvTime.setLayoutParams(new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
                ));
                tvTime.setGravity(Gravity.RIGHT);
                tvTime.setTextColor(Color.parseColor("#5c5c5c"));
                tvTime.setTextSize(14);
                nameContainer.addView(tvTime);

                TextView tvBody = new TextView(ConversationActivity.this);
                lParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lParams.leftMargin = padding;
                tvBody.setLayoutParams(lParams);
                tvBody.setPadding(0, paddingSmall, 0, 0);
                tvBody.setSingleLine(true);
                tvBody.setTextColor(Color.parseColor("#8B8B8B"));
                tvBody.setTextSize(14);
                tvBody.setEllipsize(TextUtils.TruncateAt.END);
                subContainer.addView(tvBody);

                holder.titleView = tvTitle;
                holder.timeView = tvTime;
                holder.snippetView = tvBody;
                holder.iconView = imgView;
                item.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            Conversation conversation = getItem(position);
            // Each bind asks MessageDataManager to prefetch that conversation's messages by
            // address, id and name.
            MessageDataManager.getInstance(getApplicationContext())
                    .prefetch(conversation.getAddress(), conversation.getId(), conversation.getName());

            String title;
            // Falls back to the address when the name is null or empty.
            if (conversation.getName() != null && conversation.getName().length() > 0) {
                title = conversation.getName();
            } else {
                title = conversation.getAddress();
            }
            holder.titleView.setText(title);
            holder.snippetView.setText(conversation.getSnippet());
            // The date is a string of epoch milliseconds. Today shows a 24-hour time, yesterday a
            // fixed word, and anything older year/month/day. Non-numeric text makes Long.valueOf
            // throw NumberFormatException.
            if (conversation.getDate() != null && conversation.getDate().length() > 0) {
                Long datetime = Long.valueOf(conversation.getDate());
                String timeText;
                if (DateFormatter.isToday(datetime)) {
                    timeText = DateFormat.format("kk:mm", datetime).toString();
                } else if (DateFormatter.isYesterday(datetime)) {
                    timeText = "昨天";
                } else {
                    timeText = DateFormat.format("yyyy/MM/dd", datetime).toString();
                }
                holder.timeView.setText(timeText);
            } else {
                holder.timeView.setText("");
            }

            final String url = conversation.getIconUrl();
            // Recorded before the load starts, and also when the URL is empty, so any pending
            // callback for the row's previous URL no longer matches.
            holder.iconUrl = url;
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().loadImage(ConversationActivity.this, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Drawable drawable, String url) {
                        // A recycled row may be rebound to another conversation before the image
                        // arrives, so the drawable is applied only if the holder still expects
                        // this URL.
                        if (TextUtils.equals(url, holder.iconUrl)) {
                            holder.iconView.setImageDrawable(drawable);
                        }
                    }
                }, url, new android.os.Handler(Looper.getMainLooper()));
            } else {
                // The reset is needed because a recycled view may still show the previous row's
                // icon.
                holder.iconView.setImageDrawable(defaultIcon);
            }

            return convertView;
        }
    }

    private final class LoadTipCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on loaderThread. The cache lookup is keyed by tipUrl, the same key LoadTipTask
            // inserts under.
            if (msg.what == 1) {
                CacheDatabase db = CacheDatabase.getInstance(getApplicationContext());
                String cacheText = db.selectCache(tipUrl(getApplicationContext()));
                // On a cache miss, the default text is used now. LoadTipTask only fills the cache,
                // so the fetched tip first appears on a later creation of this screen.
                if (cacheText == null) {
                    tipText = "您对本功能满意吗？点击评价~";
                    showTip = true;
                    Context context = ConversationActivity.this.getApplicationContext();
                    new Thread(new LoadTipTask(context)).start();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(cacheText);
                        // Returncode "200" takes Marked as the text and IsShow as the flag.
                        // Boolean.parseBoolean is true only for "true" in any letter case. Any
                        // other code falls back to the default text, shown.
                        if ("200".equals(jsonObject.getString("Returncode"))) {
                            tipText = jsonObject.getString("Marked");
                            showTip = Boolean.parseBoolean(jsonObject.getString("IsShow"));
                        } else {
                            tipText = "您对本功能满意吗？点击评价~";
                            showTip = true;
                        }
                    } catch (Exception e) {
                    }
                }
                // Shows the tip only if the data has loaded and the bar text is still empty. If
                // onLoad has already set the text, this runnable does nothing.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataLoaded && bottomText != null && bottomText.getText().length() == 0) {
                            bottomText.setText(tipText);
                            if (showTip) {
                                bottomBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    }

    /**
     * The tip's URL, fetched and cached under: PREF_URL_NPS_TEXT_ADDRESS when that preference is
     * set, otherwise markedwordsUrl.
     */
    private static String tipUrl(Context context) {
        // Both the cache lookup and LoadTipTask's insert get their key from here, so they always
        // agree.
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_URL_NPS_TEXT_ADDRESS, null);
        if (url == null) {
            url = new String(ServerConstants.markedwordsUrl);
        }
        return url;
    }

    /**
     * Runs on its own thread and only fills CacheDatabase; it never touches this activity's fields
     * or views.
     */
    private class LoadTipTask implements Runnable {
        private Context applicationContext;
        LoadTipTask(Context context) {
            applicationContext = context;
        }
        @Override
        public void run() {
            try {
                CacheDatabase cacheDb = CacheDatabase.getInstance(applicationContext);
                String url = tipUrl(applicationContext);
                // POSTs with a null body, and the response bytes are decoded with the platform
                // default charset.
                byte[] data = HttpUtil2.post(url, null, applicationContext);
                String jsonText = new String(data);
                JSONObject jsonObject = new JSONObject(jsonText);
                // The JSON is cached, re-serialized, only on Returncode "200". Any exception, from
                // the network or from JSON parsing, leaves the cache unchanged, so the next
                // creation falls back to the default text again.
                if ("200".equals(jsonObject.getString("Returncode"))) {
                    cacheDb.insertCache(url, jsonObject.toString());
                }
            } catch (Exception e) {
            }
        }
    }
}
