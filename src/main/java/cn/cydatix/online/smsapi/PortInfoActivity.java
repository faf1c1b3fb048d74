/*
 * Builds, entirely in code, a detail screen for one SMS service number, then fills it in from a
 * network lookup. onCreate lays out a scrollable RelativeLayout whose children place each other
 * through the integer ids given with setId. It then reads the service name and number from the
 * launching Intent and, only when a number is present, starts a SmsServerFetcher query whose JSON
 * reply overwrites the placeholder texts, the logo and the company id. The stored number, name and
 * company id are read later by onClick, which opens either the company screen or the message
 * thread, and onDestroy cancels the query if one was started.
 */
package cn.cydatix.online.smsapi;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.BitmapUtil;
import cn.cydatix.online.smsapi.interfaces.OnResultListener;
import cn.cydatix.online.util.DensityUtil;

import cn.cydatix.online.smsapi.core.SmsServerFetcher;

public class PortInfoActivity extends ActionBarActivity implements View.OnClickListener {


    /**
     * Number read from the launch extras; it is null when the extra is absent, and then no lookup
     * runs. onClick uses it again to find the thread and pass it on.
     */
    private String serverPort;
    private String serverName;
    TextView nameView;
    TextView regionView;
    CircleImageView logoView;
    TextView descriptionView;
    TextView companyView;
    private TextView serverPortView;
    /**
     * Set from the reply's CompanyInfoId and left at 0 until a reply arrives, so
     * EnterpriseActivity can receive 0.
     */
    long companyInfoId;

    /**
     * Value that onClick compares against for the enter button. Only the button and companyView
     * register this activity as their click listener, so only those two views reach onClick.
     */
    private final int buttonId = 13;
    /**
     * Id that onClick matches for the company text; the views laid out by RelativeLayout rules use
     * 1 to 13, so 14 is not referenced by any rule.
     */
    private final int companyViewId = 14;
    String grayTextColor = "#5C5C5C";
    /**
     * Created only when a service number arrives; onDestroy checks for null before cancelling.
     */
    private SmsServerFetcher portQuery;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PortInfoActivity self = this;

        // create ScrollView
        ScrollView scrollView = new ScrollView(self);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setVerticalScrollBarEnabled(false);

        // create RelativeLayout as the content view
        RelativeLayout layout = new RelativeLayout(self);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Header: at top, contains background and logo
        RelativeLayout header = new RelativeLayout(self);
        header.setId(1);
        // The header is 122dp tall. The 84dp blue block fills its top and the 76dp logo is pinned
        // to its bottom, so the logo starts 46dp down and overlaps the blue block by 38dp (84 −
        // 46).
        header.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(self, 122)));

        // Blue block: the background at the top of the header
        RelativeLayout blueBlock = new RelativeLayout(self);
        RelativeLayout.LayoutParams blueBlockParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(self, 84));
        blueBlockParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        blueBlockParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        blueBlock.setLayoutParams(blueBlockParams);
        blueBlock.setBackgroundColor(Color.parseColor("#0185D0"));

        // CircleImageView: the photo of enterprise
        TypedArray typedArray = self.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int backgroundColor = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();
        self.logoView = new CircleImageView(self, DensityUtil.dp2px(self, 4), backgroundColor);
        logoView.setId(2);
        // Bundled asset image, shown until a Logo URL from the reply, if any, is loaded and
        // replaces it.
        Bitmap logo = AssetReader.readAssetBitmap(self, "ic_headshow_180.png");
        logo = BitmapUtil.process(logo);
        Drawable logoDrawable = BitmapUtil.toDrawable(self, logo);
        logoView.setImageDrawable(logoDrawable);
        RelativeLayout.LayoutParams logoViewParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(self, 76), DensityUtil.dp2px(self, 76));
        logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoViewParams.leftMargin = DensityUtil.dp2px(self, 10);
        logoView.setLayoutParams(logoViewParams);

        // name of enterprise, show on the header
        self.nameView = new TextView(self);
        self.nameView.setId(3);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // A 92dp left margin puts the name past the logo: the 10dp logo margin plus the 76dp logo
        // width is 86dp, which leaves a 6dp gap.
        nameParams.leftMargin = DensityUtil.dp2px(self, 92);
        nameParams.bottomMargin = DensityUtil.dp2px(self, 5);
        self.nameView.setLayoutParams(nameParams);
        // Empty until it is filled from the extras or later from ManuAlias.
        self.nameView.setText("");
        self.nameView.setTextSize(16);
        self.nameView.setTextColor(Color.parseColor("#FFFFFF"));


        // Complete the header
        header.addView(blueBlock);
        header.addView(logoView);
        // The name goes inside the blue block, not the header, so ALIGN_PARENT_BOTTOM sets it on
        // the blue block's bottom edge rather than on the header's bottom, where the logo ends.
        blueBlock.addView(self.nameView);


        // Content: Server code, region, description, company and enter button
        String blackColor = "#000000";
        String lightColor = "#D8D8D8";
        int blockInterval = DensityUtil.dp2px(self, 15); // interval between view block
        int blockInnerInterval = DensityUtil.dp2px(self, 10); // inner elements interval inside of a block

        //create server code view
        TextView serverCodeTitle = new TextView(self);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RelativeLayout rules refer to siblings by id. Id 1 is the header, so this row sits below
        // it, and each later row refers in the same way to the id set on the row above.
        titleParams.addRule(RelativeLayout.BELOW, 1);
        titleParams.topMargin = blockInterval;
        titleParams.leftMargin = blockInterval;
        serverCodeTitle.setLayoutParams(titleParams);
        serverCodeTitle.setId(4);
        serverCodeTitle.setText("服 务 号 码");
        serverCodeTitle.setTextSize(14);
        serverCodeTitle.setTextColor(Color.parseColor(blackColor));

        self.serverPortView = new TextView(self);
        RelativeLayout.LayoutParams serverPortParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serverPortParams.addRule(RelativeLayout.RIGHT_OF, 4);
        // Baseline alignment with the label (id 4) keeps the number on the same text line as the
        // label.
        serverPortParams.addRule(RelativeLayout.ALIGN_BASELINE, 4);
        serverPortParams.rightMargin = blockInterval;
        serverPortParams.leftMargin = blockInterval;
        serverPortView.setLayoutParams(serverPortParams);
        serverPortView.setText("");
        serverPortView.setTextSize(14);
        serverPortView.setTextColor(Color.parseColor(grayTextColor));

        // create a divide line
        ImageView divideLine_a = new ImageView(self);
        RelativeLayout.LayoutParams divideParams_a = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(self, 1));
        divideParams_a.addRule(RelativeLayout.BELOW, 4);
        // This divider takes its left edge from the label through ALIGN_LEFT rather than a
        // leftMargin, which gives the same 15dp indent as the other dividers.
        divideParams_a.addRule(RelativeLayout.ALIGN_LEFT, 4);
        divideLine_a.setId(5);
        divideParams_a.rightMargin = blockInterval;
        divideParams_a.topMargin = blockInnerInterval;
        divideLine_a.setLayoutParams(divideParams_a);
        divideLine_a.setImageDrawable(new ColorDrawable(Color.parseColor(lightColor)));

        // create region view
        TextView regionTitle = new TextView(self);
        RelativeLayout.LayoutParams regionTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        regionTitleParams.addRule(RelativeLayout.BELOW, 5);
        regionTitleParams.topMargin = blockInnerInterval;
        regionTitleParams.leftMargin = blockInterval;
        regionTitle.setLayoutParams(regionTitleParams);
        regionTitle.setId(6);
        regionTitle.setText("归 属 地 区");
        regionTitle.setTextSize(14);
        regionTitle.setTextColor(Color.parseColor(blackColor));

        regionView = new TextView(self);
        RelativeLayout.LayoutParams regionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        regionParams.addRule(RelativeLayout.RIGHT_OF, 6);
        regionParams.addRule(RelativeLayout.ALIGN_BASELINE, 6);
        regionParams.leftMargin = blockInterval;
        regionParams.rightMargin = blockInterval;
        regionView.setLayoutParams(regionParams);
        // Placeholder that stays when the reply has no ProName or cannot be parsed.
        regionView.setText("未知");
        regionView.setTextSize(14);
        regionView.setTextColor(Color.parseColor(grayTextColor));


        // create divide line
        ImageView divideLine_b = new ImageView(self);
        RelativeLayout.LayoutParams divideParams_b = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(self, 1));
        divideParams_b.addRule(RelativeLayout.BELOW, 6);
        divideParams_b.topMargin = blockInnerInterval;
        divideParams_b.leftMargin = blockInterval;
        divideParams_b.rightMargin = blockInterval;
        divideLine_b.setLayoutParams(divideParams_b);
        divideLine_b.setId(7);
        divideLine_b.setImageDrawable(new ColorDrawable(Color.parseColor(lightColor)));


        // create description block
        RelativeLayout descriptionBlock = new RelativeLayout(self);
        RelativeLayout.LayoutParams descriptionBlockParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionBlockParams.addRule(RelativeLayout.BELOW, 7);
        descriptionBlockParams.topMargin = blockInnerInterval;
        descriptionBlock.setId(8);
        descriptionBlock.setLayoutParams(descriptionBlockParams);

        // create '用途介绍'
        TextView descriptionTitle = new TextView(self);
        RelativeLayout.LayoutParams descriptionTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionTitleParams.leftMargin = blockInterval;
        descriptionTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        descriptionTitle.setLayoutParams(descriptionTitleParams);
        descriptionTitle.setId(9);
        descriptionTitle.setText("用 途 介 绍");
        descriptionTitle.setTextSize(14);
        descriptionTitle.setTextColor(Color.parseColor(blackColor));
        descriptionBlock.addView(descriptionTitle);

        // create description view
        descriptionView = new TextView(self);
        RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        descriptionParams.addRule(RelativeLayout.RIGHT_OF, 9);
        // Aligned to the top of the label rather than its baseline, so a description that wraps
        // grows downward while its first line starts level with the label.
        descriptionParams.addRule(RelativeLayout.ALIGN_TOP, 9);
        descriptionParams.leftMargin = blockInterval;
        descriptionParams.rightMargin = blockInterval;
        descriptionView.setLayoutParams(descriptionParams);
        descriptionView.setText("无");
        descriptionView.setTextSize(14);
        descriptionView.setTextColor(Color.parseColor(grayTextColor));
        descriptionBlock.addView(descriptionView);

        // divideline
        ImageView divideLine_c = new ImageView(self);
        RelativeLayout.LayoutParams divideParams_c = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(self, 1));
        divideParams_c.addRule(RelativeLayout.BELOW, 8);
        divideParams_c.leftMargin = blockInterval;
        divideParams_c.rightMargin = blockInterval;
        divideParams_c.topMargin = blockInnerInterval;
        divideLine_c.setId(10);
        divideLine_c.setLayoutParams(divideParams_c);
        divideLine_c.setImageDrawable(new ColorDrawable(Color.parseColor(lightColor)));

        // create company block
        RelativeLayout companyBlock = new RelativeLayout(self);
        RelativeLayout.LayoutParams companyBlockParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        companyBlockParams.addRule(RelativeLayout.BELOW, 10);
        companyBlockParams.topMargin = blockInnerInterval;
        companyBlock.setId(11);
        companyBlock.setLayoutParams(companyBlockParams);

        // create company title(归属企业)
        TextView companyTitle = new TextView(self);
        RelativeLayout.LayoutParams companyTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        companyTitleParams.leftMargin = blockInterval;
        companyTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        companyTitle.setLayoutParams(companyTitleParams);
        companyTitle.setId(12);
        companyTitle.setText("归 属 企 业");
        companyTitle.setTextSize(14);
        companyTitle.setTextColor(Color.parseColor(blackColor));
        companyBlock.addView(companyTitle);

        // create company view
        companyView = new TextView(self);
        RelativeLayout.LayoutParams companyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        companyParams.addRule(RelativeLayout.RIGHT_OF, 12);
        companyParams.addRule(RelativeLayout.ALIGN_TOP, 12);
        companyParams.leftMargin = blockInterval;
        companyParams.rightMargin = blockInterval;
        companyView.setLayoutParams(companyParams);
        // Placeholder; a parsed reply either sets the company name with the link colour or resets
        // this to a disabled gray "无".
        companyView.setText("无");
        companyView.setTextSize(14);
        companyView.setId(companyViewId);
        // Clicks here reach onClick, where they are matched by companyViewId.
        companyView.setOnClickListener(self);
        companyView.setTextColor(Color.parseColor(grayTextColor));
        companyBlock.addView(companyView);

        // divide line
        ImageView divideLine_d = new ImageView(self);
        RelativeLayout.LayoutParams divideParams_d = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(self, 1));
        divideParams_d.addRule(RelativeLayout.BELOW, 11);
        divideParams_d.leftMargin = blockInterval;
        divideParams_d.rightMargin = blockInterval;
        divideParams_d.topMargin = blockInnerInterval;
        divideLine_d.setId(buttonId);
        divideLine_d.setLayoutParams(divideParams_d);
        divideLine_d.setImageDrawable(new ColorDrawable(Color.parseColor(lightColor)));

        // button
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonDrawable.setStroke(DensityUtil.dp2px(self, 1), Color.parseColor("#339DD9"));
        buttonDrawable.setCornerRadius(DensityUtil.dp2px(self, 4));
        // 1dp accent-coloured border with 4dp corners, filled with the theme background read
        // earlier so the button matches the page.
        buttonDrawable.setColor(backgroundColor);

        Button enterMessageActBtn = new Button(self);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed below the company block (id 11) with a 25dp margin. The last divider sits 10dp
        // below the same block and is 1dp tall, so about 14dp separate the divider from the
        // button.
        buttonParams.addRule(RelativeLayout.BELOW, 11);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParams.topMargin = DensityUtil.dp2px(self, 25);
        enterMessageActBtn.setPadding(blockInterval, blockInnerInterval, blockInterval, blockInnerInterval);
        enterMessageActBtn.setLayoutParams(buttonParams);
        enterMessageActBtn.setText("进入短信服务号");
        enterMessageActBtn.setTextSize(14);
        enterMessageActBtn.setTextColor(Color.parseColor("#339DD9"));
        enterMessageActBtn.setBackgroundDrawable(buttonDrawable);
        enterMessageActBtn.setId(buttonId);
        enterMessageActBtn.setOnClickListener(self);


        // done, add these elements
        layout.addView(header);
        layout.addView(serverCodeTitle);
        layout.addView(serverPortView);
        layout.addView(divideLine_a);
        layout.addView(regionTitle);
        layout.addView(regionView);
        layout.addView(divideLine_b);
        layout.addView(descriptionBlock);
        layout.addView(divideLine_c);
        layout.addView(companyBlock);
        layout.addView(divideLine_d);
        layout.addView(enterMessageActBtn);

        // 15dp bottom padding keeps the button off the bottom edge when the page is scrolled to
        // the end.
        layout.setPadding(0, 0, 0, blockInterval);
        scrollView.addView(layout);

        // set the scrollView as content view
        setContentView(scrollView);

        // set up action bar
        ActionBarUtil.setup(self, scrollView);
        // ActionBarUtil receives the scroll view and an asset name for the up icon; a press on
        // that icon arrives in onOptionsItemSelected as android.R.id.home.
        ActionBarUtil.setDisplayHomeAsUp(self, true, "ic_back_96.png");


        // obtain extra that is assigned when start activity
        Intent intent = getIntent();
        serverName = intent.getStringExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_NAME");
        serverPort = intent.getStringExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_PORT");
        // The title and header name prefer the service name and fall back to the number only when
        // the name is missing. If both are null, the header stays empty and no lookup is made.
        if (serverName != null) {
            ActionBarUtil.setTitle(self, serverName);
            nameView.setText(serverName);
        }
        if (serverPort != null) {
            serverPortView.setText(serverPort);
            if (serverName == null) {
                ActionBarUtil.setTitle(self, serverPort);
                nameView.setText(serverPort);
            }


            // query information of this Port through network
            portQuery = new SmsServerFetcher(self);
            portQuery.query(serverPort, "all", new Handler(), new OnResultListener() {
                @Override
                public void onResult(String responseStr) {
                    try {
                        // If the reply is not a JSON object, this constructor throws and the catch
                        // leaves every placeholder as it was. The opt* reads below return defaults
                        // rather than throwing.
                        JSONObject response = new JSONObject(responseStr);

                        // optString returns "" for a missing key, so an absent Logo skips the
                        // download and the asset image stays.
                        String logoUrl = response.optString("Logo");
                        if (!TextUtils.isEmpty(logoUrl)) {
                            // The loader receives a main-looper Handler along with the callback,
                            // and the callback replaces the asset logo with the drawable for
                            // logoUrl.
                            ImageLoader.getInstance().loadImage(self, new ImageLoader.ImageLoadCallback() {
                                @Override
                                public void onImageLoaded(Drawable drawable, String url) {
                                    logoView.setImageDrawable(drawable);
                                }
                            }, logoUrl, new Handler(Looper.getMainLooper()));
                        }

                        String manuAlias = response.optString("ManuAlias");
                        // optString turns a JSON null into the text "null", so that string is
                        // rejected along with the empty one, and the name from the extras is kept.
                        if (!TextUtils.isEmpty(manuAlias) && !"null".equals(manuAlias)) {
                            nameView.setText(manuAlias);
                        }

                        String proName = response.optString("ProName");
                        if (!TextUtils.isEmpty(proName)) {
                            regionView.setText(proName);
                        }

                        String destnumDesc = response.optString("DestnumDesc");
                        if (!TextUtils.isEmpty(destnumDesc)) {
                            descriptionView.setText(destnumDesc);
                        }

                        String company = response.optString("Company");
                        // Uses the same null handling as the alias. A named company is enabled and
                        // coloured like a link. Otherwise the view is disabled, which stops touch
                        // clicks from reaching onClick, and it is reset to gray "无".
                        if (!TextUtils.isEmpty(company) && !"null".equals(company)) {
                            companyView.setText(company);
                            companyView.setEnabled(true);
                            companyView.setTextColor(Color.parseColor("#339DD9"));
                        } else {
                            companyView.setEnabled(false);
                            companyView.setTextColor(Color.parseColor(grayTextColor));
                            companyView.setText("无");
                        }

                        // optLong yields 0 when the key is missing.
                        companyInfoId = response.optLong("CompanyInfoId");


                    } catch (Exception e) {
                        // Any failure is swallowed without any message, and views changed before
                        // the failure keep their new values.
                        return;
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // portQuery is null when the Intent carried no number, because the query is started only
        // in that case.
        if(portQuery != null) {
            portQuery.cancel();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the action bar simply finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == companyViewId) {
            Intent intent = new Intent(this, EnterpriseActivity.class);
            // With CLEAR_TOP, if an EnterpriseActivity already exists in this task, the activities
            // above it are closed and that instance is reached instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Sends companyInfoId as read from the reply (0 if none arrived) and the visible
            // company text as the name.
            intent.putExtra("cn.cydatix.online.smsapi.enterprise_id", companyInfoId);
            intent.putExtra("cn.cydatix.online.smsapi.enterprise_name", companyView.getText());
            startActivity(intent);
        } else if (view.getId() == buttonId) {

            Intent intent = new Intent(this, MessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The conversation id is looked up by SmsUtil from the service number. serverName may
            // be null here when only the number was passed in.
            intent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID", SmsUtil.getThreadIdByAddress(this, serverPort));
            intent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_PORT", serverPort);
            intent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_NAME", serverName);
            startActivity(intent);

        }
    }

}
