/*
 * A list cell that inflates proxy_cell into itself and fills three TextViews from a Proxy: the
 * server, a formatted "by who" line, and how long ago the proxy was created. The creation time is
 * parsed as UTC with the shared static inputFormat. The gap to now is reduced to the largest whole
 * unit among days, hours, minutes and seconds. init must be called after construction, because the
 * constructor only finds the views.
 */
package vpn.proxy.proxyom.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import vpn.proxy.proxyom.filter.server.model.Proxy;

public class ProxyCell extends FrameLayout {

    public ProxyCell ( @NonNull Context context ) {
        super(context);
        // The layout is inflated with no parent and then added as the only child, so its own root
        // layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.proxy_cell, null, false);
        addView(view);
        server = view.findViewById(R.id.server);
        details = view.findViewById(R.id.details);
        time = view.findViewById(R.id.time);
    }

    private TextView server, time, details;

    public void init ( Proxy proxy ) {
        server.setText(proxy.getServer());
        details.setText(String.format(getResources().getString(R.string.bywho), proxy.getBywho()));
        // The timestamp string goes to calculateTime, which returns an empty string for text it
        // cannot parse.
        time.setText(calculateTime(proxy.getCreatedAt()));
    }

    private String calculateTime ( String time ) {
        try {
            TimeZone zone = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance(zone);
            // The time zone is set on the shared static formatter before each parse, so timestamps
            // are read as UTC.
            inputFormat.setTimeZone(zone);
            Date date = inputFormat.parse(time);

            // The difference is in whole seconds, and each unit below is truncated. For example,
            // 90061 s gives 1501 minutes, 25 hours and 1 day, which shows as daysAgo with 1.
            long diff = (calendar.getTime().getTime() - date.getTime()) / 1000L;
            long min = diff / 60L;
            long hour = min / 60L;
            long day = hour / 24L;


            if ( day > 0 )
                return String.format(getResources().getString(R.string.daysAgo), day);
            if ( hour > 0 )
                return String.format(getResources().getString(R.string.hoursAgo), hour);
            if ( min > 0 )
                return String.format(getResources().getString(R.string.minutesAgo), min);
            // A difference of zero or less, such as a creation time in the future, matches no
            // branch and falls through to the empty result.
            if ( diff > 0 )
                return String.format(getResources().getString(R.string.secondsAgo), diff);


        } catch ( ParseException e ) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * The pattern has no zone or milliseconds, so input must match "yyyy-MM-dd HH:mm:ss", for
     * example "2000-01-02 03:04:05".
     */
    public static final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}
