/*
 * A tappable ad banner that opens the shop in a browser with fixed campaign tracking parameters.
 * It picks the production or staging shop address from the build environment at click time.
 */
package com.beltavio.android.ui.ui.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beltavio.android.commons.util.LibApp;
import com.beltavio.android.network.Constants;
import com.beltavio.android.ui.R;

public class TrackerAdView extends RelativeLayout {

    public static final String UTM_SOURCE_KEY = "utm_source";
    public static final String UTM_MEDIUM_KEY = "utm_medium";
    public static final String UTM_CAMPAIGN_KEY = "utm_campaign";

    public static final String UTM_SOURCE_VALUE = "androidwalk";
    public static final String UTM_MEDIUM_VALUE = "app";
    public static final String UTM_CAMPAIGN_VALUE = "androidwalk_tracker";

    /**
     * Resolved once when the class loads, from LibApp's application context, so that context must
     * exist before this class is first used.
     */
    public static final String SHOP_URL_STAGING = LibApp.getContext().getString(R.string.all_genericshop_base_staging);
    public static final String SHOP_URL_PRODUCTION = LibApp.getContext().getString(R.string.all_genericshop_base);

    public TrackerAdView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v  = inflater.inflate(R.layout.view_trackerad, this, true);

        // The URI uses the https scheme and the selected shop base as its path, then appends
        // utm_source, utm_medium and utm_campaign in that order.
        v.setOnClickListener(l -> {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        (new Uri.Builder())
                                .scheme("https")
                                .path(Constants.getInstance().isProduction() ? SHOP_URL_PRODUCTION : SHOP_URL_STAGING)
                                .appendQueryParameter(UTM_SOURCE_KEY, UTM_SOURCE_VALUE)
                                .appendQueryParameter(UTM_MEDIUM_KEY, UTM_MEDIUM_VALUE)
                                .appendQueryParameter(UTM_CAMPAIGN_KEY, UTM_CAMPAIGN_VALUE)
                                .build());
                context.startActivity(i);

            } catch (ActivityNotFoundException e) {
                // If no app can handle the view intent, a short toast appears instead of the
                // exception propagating.
                Toast.makeText(context, R.string.tractivead_nobrowseravailable, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
