/*
 * Breaking-news banner view that shows its configured tag in upper case ahead of the result
 * message, with only the tag drawn in the inherited banner font.
 */
package com.alravik.bonnie.banners.breakingnews;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.banners.BannerItemView;
import com.alravik.bonnie.models.config.banners.breaking_news.BreakingNewsBanner;
import com.alravik.bonnie.models.config.banners.breaking_news.BreakingNewsBannerResult;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

public class BreakingNewsBannerBase extends BannerItemView<BreakingNewsBanner, BreakingNewsBannerResult> {
    TextView messageView;

    public BreakingNewsBannerBase(Context context, BreakingNewsBanner config, BreakingNewsBannerResult result, BannerActionListener actionListener) {
        super(context, config, result, actionListener);
    }

    /**
     * Needs messageView assigned and the font loaded first; for example, tag "live" and message
     * "Track closed" give "LIVE Track closed", with the span over characters 0 to 4.
     */
    void bindMessage() {
        String msg = bannerModel.tag.toUpperCase(Locale.US);

        Spannable text = new SpannableString(msg + " " + bannerResult.message);
        int span = msg.length();
        text.setSpan(new CalligraphyTypefaceSpan(font), 0, span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(text);
    }
}
