/*
 * Collects settings through chained setters that only store values, and builds the banner views in
 * show, which reads those values at that moment, so changes made after show don't reach a banner
 * already up. show adds the banner to the top of the activity's content view and posts its removal
 * on the UI thread after duration milliseconds, 3000 unless set.
 */
package vpn.proxy.proxyom.filter.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vpn.proxy.proxyom.filter.AndroidUtilities;

/**
 * A banner at the top of an activity's window: icon, title and text on a coloured background. It
 * goes away by itself after its duration; a tap on it runs its click listener.
 */
public class Alerter {

    private final Activity activity;
    private CharSequence title, text;
    /**
     * There is no default colour: backgroundColorRes goes to ContextCompat.getColor, so a colour
     * resource must be set before show.
     */
    private int backgroundColorRes, iconRes, iconColorFilter;
    private long duration = 3000;
    private View.OnClickListener onClickListener;

    /**
     * Private, so each Alerter starts from create; every setter returns this to continue the
     * chain.
     */
    private Alerter ( Activity activity ) {
        this.activity = activity;
    }

    public static Alerter create ( Activity activity ) {
        return new Alerter(activity);
    }

    public Alerter setTitle ( CharSequence title ) {
        this.title = title;
        return this;
    }

    public Alerter setText ( CharSequence text ) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes ( int colorRes ) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter setIcon ( int iconRes ) {
        this.iconRes = iconRes;
        return this;
    }

    public Alerter setIconColorFilter ( int color ) {
        this.iconColorFilter = color;
        return this;
    }

    public Alerter setDuration ( long duration ) {
        this.duration = duration;
        return this;
    }

    public Alerter setOnClickListener ( View.OnClickListener onClickListener ) {
        this.onClickListener = onClickListener;
        return this;
    }

    public void show () {
        LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        // A single 16dp value, converted to pixels by AndroidUtilities.dp, pads the banner on all
        // sides and separates the text column from the icon.
        int padding = AndroidUtilities.dp(16);
        banner.setPadding(padding, padding, padding, padding);
        banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));

        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        // The filter draws over the icon (SRC_ATOP): 0, transparent, leaves it as it is.
        icon.setColorFilter(iconColorFilter);
        banner.addView(icon, new LinearLayout.LayoutParams(AndroidUtilities.dp(40), AndroidUtilities.dp(40)));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        // The title is added before the text; MainActivityTest reads the title as child 0 of the
        // banner's child 1.
        texts.addView(textView(title, true));
        texts.addView(textView(text, false));
        banner.addView(texts);

        banner.setOnClickListener(onClickListener);

        final ViewGroup parent = activity.findViewById(android.R.id.content);
        // android.R.id.content is a FrameLayout, so Gravity.TOP places the banner at the top,
        // drawn over the layout as its last child.
        parent.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Each show posts its own removal, holding this banner and its parent; a tap runs the
        // listener but does not remove the banner early.
        AndroidUtilities.runOnUIThread(() -> parent.removeView(banner), duration);
    }

    private TextView textView ( CharSequence value, boolean bold ) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        // Sizes are in sp: 16 for the bold title, 14 for the text.
        view.setTextSize(bold ? 16 : 14);
        if ( bold ) {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
        return view;
    }
}
