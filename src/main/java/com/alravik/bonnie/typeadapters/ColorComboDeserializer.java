package com.alravik.bonnie.typeadapters;

import android.graphics.Color;

import com.alravik.bonnie.models.config.ColorCombo;
import com.google.f.j;
import com.google.f.k;
import com.google.f.l;
import com.google.f.o;
import com.google.f.p;

import java.lang.reflect.Type;

public class ColorComboDeserializer implements k {

    @Override
    public Object b(l json, Type type, j context)
        throws p
    {
        return parseColorCombo(json, type, context);
    }

    public ColorCombo parseColorCombo(l je, java.lang.reflect.Type typeOfT, j context) throws p {
        ColorCombo colorCombo = new ColorCombo();
        o obj = (o) je;

        if(obj.a("backgroundColor"))
            colorCombo.backgroundColor = Color.parseColor(obj.b("backgroundColor").c());

        if(obj.a("foregroundColor"))
            colorCombo.foregroundColor = Color.parseColor(obj.b("foregroundColor").c());

        if(obj.a("textColor"))
            colorCombo.textColor = Color.parseColor(obj.b("textColor").c());

        if(obj.a("hintColor"))
            colorCombo.hintColor = Color.parseColor(obj.b("hintColor").c());

        return colorCombo;
    }
}
