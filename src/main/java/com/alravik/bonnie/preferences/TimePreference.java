/*
 * Defines a dialog preference that keeps a time in a Calendar, shows it as the summary in the
 * device's time format, and redraws after persisting a long.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.alravik.dolly.Indy500.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePreference extends DialogPreference {
    /**
     * The calendar is created in the constructor at the current time and is shared by setTime,
     * getCalendar and getSummary.
     */
    private Calendar calendar;

    public void setTime(long newTime) {
        // This neither persists nor notifies, so the summary updates only after a later
        // notifyChanged, for example through persistLong.
        calendar.setTimeInMillis(newTime);
    }

    public TimePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setPositiveButtonText(R.string.pref_time_positive);
        setNegativeButtonText(R.string.pref_time_negative);

        calendar = new GregorianCalendar();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {
        // The XML default is read as a string.
        return ta.getString(index);
    }

    @Override
    public CharSequence getSummary() {
        // The calendar is assigned only after the superclass constructor returns, so this check
        // covers any earlier call.
        if (calendar == null) {
            return null;
        }
        // The format follows the device's 12- or 24-hour setting, so 14:30 shows as "2:30 PM" or
        // "14:30".
        return DateFormat.getTimeFormat(getContext()).format(new Date(calendar.getTimeInMillis()));
    }

    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public boolean persistLong(long value) {
        final boolean result = super.persistLong(value);
        // Listeners are notified even when persisting returns false, so the summary is redrawn
        // either way.
        notifyChanged();
        return result;
    }
}
