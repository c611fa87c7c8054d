/*
 * Stand-in for Google Mobile Ads (stubs/, see README): ads can't be had here, so a loaded ad is a
 * plain placeholder, a grey banner with the word "Ad", where the ad would be.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

public final class PublisherAdView extends TextView {
    private AdSize adSize;
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... adSizes) {
        adSize = adSizes.length > 0 ? adSizes[0] : null;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(PublisherAdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        AdSize size = adSize == null ? AdSize.BANNER : adSize;
        setMinWidth((int) (size.getWidth() * density));
        setMinHeight((int) (size.getHeight() * density));
        setBackgroundColor(Color.rgb(0x9E, 0x9E, 0x9E));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
