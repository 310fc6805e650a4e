/*
 * Builds a small alert dialog in code, with a title, a message and either a pair of weighted
 * buttons or one centered button, and offers chainable setters to fill them. Each setter returns
 * the dialog, so calls such as setMessage(...).setPositiveButton(...).show() compose. The positive
 * and negative setters show the button pair and hide the single button, while setNeutralButton
 * does the reverse, so whichever of these runs last decides the footer. All button clicks go
 * through DialogButtonListener.
 */
package com.torsato.update;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsato.error.ErrorUtils;
import com.torsato.device.ResourceIdLookup;

public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context) {
        // The dialog style is looked up by name at runtime through ResourceIdLookup.
        super(context, ResourceIdLookup.getStyleId(context, "HuThemeCustomDialog"));
        // Stored before initWindow runs, because buildLayout is called with this field.
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        try {
            // The no-title feature has to be requested before buildLayout calls setContentView,
            // since Android rejects requestFeature once content is added; any exception is logged
            // and the constructor still returns.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            buildLayout(context);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Nests root, then title, message and a FrameLayout that stacks the two-button row and the
     * single button in the same space.
     */
    private void buildLayout(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT));
        root.setPadding(dp(20), dp(14), dp(20), dp(14));
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView.setTextColor(Color.parseColor("#242424"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);

        messageView = new TextView(context);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgParams.setMargins(0, dp(26), 0, dp(26));
        messageView.setLayoutParams(msgParams);
        messageView.setTextColor(Color.parseColor("#242424"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Messages longer than six lines are cut off, because no scrolling movement method is set
        // here.
        messageView.setMaxLines(6);
        messageView.setGravity(Gravity.CENTER);

        FrameLayout buttonContainer = new FrameLayout(context);
        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        buttonRow = new LinearLayout(context);
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.CENTER;
        buttonRow.setLayoutParams(rowParams);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // Starts GONE; the setPositiveButton and setNegativeButton calls at the end of buildLayout
        // make it visible.
        buttonRow.setVisibility(View.GONE);

        firstButton = new TextView(context);
        // A width of 0 with weight 1 on both buttons splits the row evenly, and the first button's
        // right margin is the gap between them.
        LinearLayout.LayoutParams btnParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams1.rightMargin = dp(10);
        btnParams1.weight = 1;
        firstButton.setLayoutParams(btnParams1);
        firstButton.setGravity(Gravity.CENTER);
        firstButton.setTextColor(Color.parseColor("#ffffff"));
        firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        firstButton.setMaxLines(1);
        firstButton.setPadding(0, dp(6), 0, dp(6));

        secondButton = new TextView(context);
        LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams2.weight = 1;
        secondButton.setLayoutParams(btnParams2);
        secondButton.setGravity(Gravity.CENTER);
        secondButton.setTextColor(Color.parseColor("#ffffff"));
        secondButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        secondButton.setMaxLines(1);
        secondButton.setPadding(0, dp(6), 0, dp(6));

        // It shares the FrameLayout with the row, so the two would overlap if both were visible;
        // every button setter toggles them as a pair.
        singleButton = new TextView(context);
        FrameLayout.LayoutParams singleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        singleParams.gravity = Gravity.CENTER;
        singleButton.setLayoutParams(singleParams);
        singleButton.setGravity(Gravity.CENTER);
        singleButton.setVisibility(View.GONE);
        singleButton.setPadding(dp(30), dp(6), dp(30), dp(6));
        singleButton.setTextColor(Color.parseColor("#ffffff"));
        singleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        singleButton.setMaxLines(1);

        buttonRow.addView(firstButton);
        buttonRow.addView(secondButton);
        buttonContainer.addView(buttonRow);
        buttonContainer.addView(singleButton);

        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttonContainer);

        setContentView(root);

        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#f6fafd"));
        bgDrawable.setCornerRadius(dp(7));
        root.setBackground(bgDrawable);

        GradientDrawable btn1Bg = new GradientDrawable();
        btn1Bg.setColor(Color.parseColor("#e64b5c"));
        btn1Bg.setCornerRadius(dp(4));

        GradientDrawable btn2Bg = new GradientDrawable();
        btn2Bg.setColor(Color.parseColor("#b7b7b7"));
        btn2Bg.setCornerRadius(dp(4));

        firstButton.setBackground(btn1Bg);
        secondButton.setBackground(btn2Bg);
        // The single button reuses btn1Bg, so it and firstButton draw the same drawable instance.
        singleButton.setBackground(btn1Bg);

        // Defaults: no title or message, no cancel by back press or outside touch, and both row
        // buttons bound with no text and no listener, so a tap just dismisses.
        setDialogTitle(null);
        setMessage(null);
        setCancelable(false);
        setNegativeButton(null, null);
        setPositiveButton(null, null);
    }

    /**
     * Each call replaces the view's click listener with a new DialogButtonListener, so binding a
     * button again drops the earlier listener.
     */
    private void bindButton(TextView button, CharSequence text, final DialogInterface.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new DialogButtonListener(this, listener));
    }

    public MessageDialog setMessage(CharSequence message) {
        // An empty message is made INVISIBLE rather than GONE, so the view keeps its margins in
        // the layout, whereas an empty title collapses entirely.
        if (message == null || message.length() == 0) {
            messageView.setVisibility(View.INVISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Binds the left button of the pair and switches the footer back to the two-button row.
     */
    public MessageDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        singleButton.setVisibility(View.GONE);
        buttonRow.setVisibility(View.VISIBLE);
        bindButton(firstButton, text, listener);
        return this;
    }

    public MessageDialog setDialogTitle(CharSequence title) {
        // On this branch the old title text stays set but unseen.
        if (title == null || title.length() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Reports WRAP_CONTENT to BaseDialog as the window height.
     */
    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Binds the right button of the pair; calling it after setNeutralButton hides the single
     * button again.
     */
    public MessageDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        singleButton.setVisibility(View.GONE);
        buttonRow.setVisibility(View.VISIBLE);
        bindButton(secondButton, text, listener);
        return this;
    }

    /**
     * Shows only the centered button. UpdateDialog's store warning uses this, so that button is
     * the only way out of that non-cancelable dialog.
     */
    public MessageDialog setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        singleButton.setVisibility(View.VISIBLE);
        buttonRow.setVisibility(View.GONE);
        bindButton(singleButton, text, listener);
        return this;
    }

    /**
     * These view fields are assigned by buildLayout during construction, and the setters rely on
     * that.
     */
    private Context context;
    private TextView singleButton;
    private LinearLayout buttonRow;
    private TextView firstButton;
    private TextView secondButton;
    private TextView messageView;
    private TextView titleView;
}
