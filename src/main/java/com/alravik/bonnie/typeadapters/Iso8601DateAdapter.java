package com.alravik.bonnie.typeadapters;

import android.util.Log;

import com.google.f.j;
import com.google.f.k;
import com.google.f.l;
import com.google.f.p;
import com.google.f.r;
import com.google.f.s;
import com.google.f.t;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Iso8601DateAdapter implements k, t<Date> {

    @Override
    public Object b(l json, Type type, j context)
        throws p
    {
        return parseDate(json, type, context);
    }

    private final SimpleDateFormat dateFormat;

    public Iso8601DateAdapter() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public Date parseDate(l je, Type type, j context) throws p {
        String obj = je.c();
        Date date = null;

        try {
            date = dateFormat.parse(obj);
        }
        catch (ParseException e) {
            Log.e("ISO8601DateDeserializer", "Failed to parse date " + obj, e);
        }
        return date;
    }

    @Override
    public l a(Date date, Type type, s context) {
        return new r(dateFormat.format(date));
    }
}
