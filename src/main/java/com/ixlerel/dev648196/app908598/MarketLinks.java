package com.ixlerel.dev648196.app908598;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Store links for the Googleplay_* entries. The store is told by the device's maker.
 */
public final class MarketLinks {

    private static final String DETAILS_PREFIX = "details?id=";

    private MarketLinks() {
    }

    public static boolean isAmazon() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The app id of a "details?id=..." sublink, or "" when the sublink names no app.
     */
    public static String amazonAppId(String sublink) {
        if (sublink == null || !sublink.startsWith(DETAILS_PREFIX)) {
            return "";
        }
        String id = sublink.substring(DETAILS_PREFIX.length());
        int end = id.indexOf('&');
        return end < 0 ? id : id.substring(0, end);
    }

    /**
     * The Galaxy Store link for the app of a sublink, or null when the sublink names no app.
     */
    public static String samsungStoreLink(Context context, String sublink) {
        String id = amazonAppId(sublink);
        return id.length() > 0 ? "samsungapps://ProductDetail/" + id : null;
    }

    /**
     * Opens the store app's link, or the web link when no app handles it; a toast tells when
     * neither opens.
     */
    public static void openMarketLink(Context context, String primaryUri, String fallbackUri) {
        try {
            context.startActivity(viewIntent(primaryUri));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(viewIntent(fallbackUri));
            } catch (ActivityNotFoundException noStore) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static Intent viewIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
