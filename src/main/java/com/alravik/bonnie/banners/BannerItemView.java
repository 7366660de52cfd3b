package com.alravik.bonnie.banners;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.BannerResult;

/**
 * A base class all banner item views should extend
 *
 * @param <T1> the banner type
 * @param <T2> the result type
 */
public class BannerItemView<T1 extends BannerModel, T2 extends BannerResult> extends LinearLayout {
    /**
     * The typeface is static, so it loads once and all item views share it.
     */
    public static Typeface font;

    protected T1 bannerModel;
    protected T2 bannerResult;
    private BannerActionListener listener;

    public BannerItemView(Context context, T1 bannerModel, T2 bannerResult, BannerActionListener listener) {
        super(context);
        this.bannerResult = bannerResult;
        this.bannerModel = bannerModel;
        this.listener = listener;
    }

    public void loadFont() {
        if (font == null)
            font = Typeface.createFromAsset(getContext().getAssets(), "fonts/futura_today_bold.ttf");
    }

    public void performAction() {
        // A view built without a listener ignores actions, closes and change notices.
        if (listener != null)
            listener.onBannerAction(bannerResult);
    }

    public void close() {
        if (listener != null)
            listener.onBannerClose(bannerResult);
    }

    /**
     * Call whenever our configuration for a banner changes so the pager can update itself
     */
    public void notifyResultsChanged() {
        if (listener != null) {
            listener.onResultsChanged();
        }
    }

    public T1 getBannerModel() {
        return bannerModel;
    }

    public T2 getBannerResult() {
        return bannerResult;
    }

    /**
     * The container calls this when an equal result arrives for a view that is already shown.
     */
    public void setBannerResult(T2 result) {
        this.bannerResult = result;
    }
}
