package com.ixlerel.dev648196.app908598;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1603014061_c2acf40010 {
    public void runIntent(Context context) {
        String param_market_link = context.getApplicationContext().getResources().getString(R.string.Googleplay_1603014061_c2acf40010_sublink);

        if (MarketLinks.isAmazon()) {
            String appId = MarketLinks.amazonAppId(param_market_link);
            // An empty app ID leaves nothing to open, so the user sees a short toast instead.
            if (appId.length() > 0) {
                String amazonLink = "amzn://apps/" + appId;    // Amazon app link
                String altLink = "http://www.amazon.com/gp/mas/dl/" + appId;    // Website link
                MarketLinks.openMarketLink(context, amazonLink, altLink);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (MarketLinks.isSamsung()) {
            String marketLink = MarketLinks.samsungStoreLink(context, param_market_link);
            // A null or empty Samsung link does nothing at all, not even a toast.
            if (marketLink != null && !marketLink.equals("")) {
                MarketLinks.openMarketLink(context, marketLink, marketLink);   // No alternate link
            }
        } else {
            // Otherwise assume Google Play
            String googlePlayAppLink = "market://" + param_market_link; // URL to the Google Play app
            String googlePlayMobileLink;
            if (param_market_link.startsWith("details?")) googlePlayMobileLink =
                    "http://play.google.com/store/apps/" + param_market_link;  // app specific
            else if (param_market_link.startsWith("developer?"))
                googlePlayMobileLink = "http://play.google.com/store/apps/" + param_market_link;
            else if (param_market_link.startsWith("dev?"))
                googlePlayMobileLink = "https://play.google.com/store/apps/" + param_market_link;
            else googlePlayMobileLink =
                    "http://play.google.com/store/" + param_market_link; // default is to append the link as-is
            MarketLinks.openMarketLink(context, googlePlayAppLink, googlePlayMobileLink);
        }
    }
}
