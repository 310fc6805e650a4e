/*
 * Builds a full-screen frame that stacks a web view, a white status overlay with an icon above a
 * text line, and corner buttons added later. showLoading, showNetworkError and showPageLost reuse
 * that one overlay and swap its icon and text, while hideContent removes it to reveal the page.
 * addButton sizes and places each configured button from the screen size, the orientation and the
 * tablet size class. It wires each button to ButtonClickListener, which reads listener, webView
 * and pageKey straight from this layout.
 */
package com.torsato.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsato.device.ExposureTracker;
import com.torsato.device.ResourceIdLookup;

public class WebPageLayout extends FrameLayout {

    private FrameLayout contentLayout;
    private ImageView iconView;
    private TextView messageView;
    /**
     * listener, webView and pageKey are package-private because ButtonClickListener reads them
     * directly when a button is tapped.
     */
    DialogActions listener;
    BrowserWebView webView;
    private ExposureTracker tracker;
    String pageKey;

    /**
     * initViews runs inside the constructor, so webView, contentLayout, iconView and messageView
     * are all non-null once construction returns.
     */
    public WebPageLayout(Context context,DialogActions listener,String pageKey) {
        super(context);
        this.listener = listener;
        this.pageKey = pageKey;
        this.tracker = new ExposureTracker();
        initViews();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 44 dp at density 1.33 gives
     * 58.52 + 0.5 = 59.02, so 59 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        webView = new BrowserWebView(getContext());
        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        // FrameLayout draws children in the order they were added, so the web view sits at the
        // bottom, the overlay covers it, and buttons added later by addButton land above both.
        addView(webView);

        contentLayout = new FrameLayout(getContext());
        contentLayout.setBackgroundColor(Color.WHITE);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);

        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This gravity belongs to FrameLayout params, which centres the icon-and-text column
        // inside the overlay.
        columnParams.gravity = Gravity.CENTER;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(columnParams);

        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivLayoutParams.bottomMargin = dpToPx(8);
        ivLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(ivLayoutParams);
        linearLayout.addView(iconView);

        messageView = new TextView(getContext());
        messageView.setTextColor(Color.parseColor("#FF919191"));
        // setTextSize(float) takes scaled pixels (sp), so the text follows the user's font-size
        // setting.
        messageView.setTextSize(7);
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageView.setLayoutParams(tvLayoutParams);
        linearLayout.addView(messageView);

        contentLayout.addView(linearLayout);
        addView(contentLayout);
    }

    public void showNetworkError() {
        contentLayout.setVisibility(VISIBLE);
        messageView.setText("网络异常，请检查手机网络情况");
        // Stops a spinner that showLoading may have started; without this the error icon would
        // keep rotating.
        iconView.clearAnimation();
        iconView.setImageResource(ResourceIdLookup.getMipmapId(getContext(),"hu_ic_wifi"));
    }

    protected void addButton(WebPageConfig.ButtonConfig button) {
        // Buttons with an unrecognised position or type are skipped silently, and no view is
        // created for them.
        if (button.getPosition() != null && button.getType() != null) {
            ImageView buttonView = new ImageView(getContext());
            // Gravity pins the button to its corner; the margins computed below then push it in
            // from those two edges.
            int gravity = 0;
            switch (button.getPosition()) {
                case LeftTop:
                    gravity = Gravity.LEFT | Gravity.TOP;
                    break;
                case LeftBottom:
                    gravity = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                case RightTop:
                    gravity = Gravity.RIGHT | Gravity.TOP;
                    break;
                case RightBottom:
                    gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    break;
            }

            Resources resources = getContext().getResources();
            Configuration configuration = resources.getConfiguration();
            int orientation = configuration.orientation;
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // Counts as a tablet when the screen size class is large or above, which picks bigger
            // buttons and different margin ratios.
            boolean isTablet = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE;

            // Only the two margins facing the chosen corner are ever set; the other two stay 0 and
            // have no effect under that gravity.
            int left = 0, top = 0, right = 0, bottom = 0;
            int buttonWidth, buttonHeight;

            if (isTablet) {
                buttonWidth = dpToPx(64);
                buttonHeight = dpToPx(64);
            } else {
                buttonWidth = dpToPx(44);
                buttonHeight = dpToPx(44);
            }

            // In landscape the side margin is 2.9% of width on tablets or 5.4% on phones, and the
            // top or bottom margin is 4.3% of height. A 2400×1080 phone at LeftTop gets left =
            // round(129.6) = 130 and top = round(46.44) = 46.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                switch (button.getPosition()) {
                    case LeftTop:
                        if (isTablet) {
                            left = (int) Math.round(screenWidth * 0.029);
                            top = (int) Math.round(screenHeight * 0.043);
                        } else {
                            left = (int) Math.round(screenWidth * 0.054);
                            top = (int) Math.round(screenHeight * 0.043);
                        }
                        break;
                    case LeftBottom:
                        if (isTablet) {
                            left = (int) Math.round(screenWidth * 0.029);
                            bottom = (int) Math.round(screenHeight * 0.043);
                        } else {
                            left = (int) Math.round(screenWidth * 0.054);
                            bottom = (int) Math.round(screenHeight * 0.043);
                        }
                        break;
                    case RightTop:
                        if (isTablet) {
                            right = (int) Math.round(screenWidth * 0.029);
                            top = (int) Math.round(screenHeight * 0.043);
                        } else {
                            right = (int) Math.round(screenWidth * 0.054);
                            top = (int) Math.round(screenHeight * 0.043);
                        }
                        break;
                    case RightBottom:
                        if (isTablet) {
                            right = (int) Math.round(screenWidth * 0.029);
                            bottom = (int) Math.round(screenHeight * 0.043);
                        } else {
                            right = (int) Math.round(screenWidth * 0.054);
                            bottom = (int) Math.round(screenHeight * 0.043);
                        }
                        break;
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                switch (button.getPosition()) {
                    case LeftTop:
                        left = (int) Math.round(screenWidth * 0.043);
                        top = isTablet ?
                                (int) Math.round(screenHeight * 0.038) :
                                (int) Math.round(screenHeight * 0.054);
                        break;
                    case LeftBottom:
                        left = (int) Math.round(screenWidth * 0.043);
                        bottom = isTablet ?
                                (int) Math.round(screenHeight * 0.034) :
                                (int) Math.round(screenHeight * 0.042);
                        break;
                    case RightTop:
                        right = (int) Math.round(screenWidth * 0.043);
                        top = isTablet ?
                                (int) Math.round(screenHeight * 0.038) :
                                (int) Math.round(screenHeight * 0.054);
                        break;
                    case RightBottom:
                        right = (int) Math.round(screenWidth * 0.043);
                        bottom = isTablet ?
                                (int) Math.round(screenHeight * 0.034) :
                                (int) Math.round(screenHeight * 0.042);
                        break;
                }
            }

            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
            buttonParams.setMargins(left, top, right, bottom);
            buttonParams.gravity = gravity;
            buttonView.setLayoutParams(buttonParams);
            // The listener keeps references to this layout and to the config, so it sees the web
            // view and callbacks as they are at tap time.
            buttonView.setOnClickListener(new ButtonClickListener(this,button));
            // The tag carries the icon string on the view before the tracker is asked to load that
            // icon into it.
            buttonView.setTag(button.getIcon());
            tracker.loadIcon(buttonView,button.getIcon());
            // Every call adds a new view, so calling this twice with the same config produces two
            // stacked buttons.
            addView(buttonView);
        }
    }

    public void showLoading() {
        contentLayout.setVisibility(VISIBLE);
        messageView.setText("正在加载");
        iconView.setImageResource(ResourceIdLookup.getMipmapId(getContext(),"hu_ic_loading"));

        // Turning from 360 to 0 degrees about the icon's centre spins it counter-clockwise, one
        // full turn every 2 s at constant speed. It repeats until showNetworkError or showPageLost
        // clears it, and each call replaces the previous animation.
        RotateAnimation rotateAnim = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(2000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(RotateAnimation.RESTART);
        rotateAnim.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(rotateAnim);
    }

    public void showPageLost() {
        contentLayout.setVisibility(VISIBLE);
        messageView.setText("您访问的网页已丢失");
        iconView.clearAnimation();
        iconView.setImageResource(ResourceIdLookup.getMipmapId(getContext(),"hu_ic_rocket"));
    }

    public void hideContent() {
        // GONE rather than INVISIBLE takes the overlay out of layout entirely, leaving the web
        // view and the buttons visible.
        contentLayout.setVisibility(GONE);
    }

    public BrowserWebView getWebView() {
        return webView;
    }
}
