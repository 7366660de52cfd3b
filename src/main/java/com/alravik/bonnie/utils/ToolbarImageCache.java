/*
 * Builds toolbar drawables for sections from up to two image URLs and keeps built drawables in a
 * static map keyed by section. loadImage reads each image from an app-private file named by the
 * MD5 hex of its URL. When that file is missing, it downloads the URL on the calling thread,
 * stores it as PNG and decodes it. buildToolbarDrawable stacks the loaded images into a
 * LayerDrawable; cacheDrawable and getCachedDrawable only store and look up what callers built.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alravik.bonnie.models.config.sections.SectionModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolbarImageCache {
    /**
     * Lives for the process; lookups use SectionModel's equals and hashCode.
     */
    private static Map<SectionModel, Drawable> drawables = new HashMap<>();

    public static void cacheDrawable(SectionModel section, Drawable d) {
        ToolbarImageCache.drawables.put(section, d);
    }

    public static Drawable getCachedDrawable(SectionModel section) {
        return ToolbarImageCache.drawables.get(section);
    }

    public static Drawable buildToolbarDrawable(SectionModel section, Context context) {
        List<Drawable> images = new ArrayList<>();
        // The opaque image goes in first and the translucent one second, so in a LayerDrawable the
        // translucent one is drawn over it.
        if (!TextUtils.isEmpty(section.opaqueHeadImage)) {
            images.add(loadImage(context, section.opaqueHeadImage));
        }
        if (!TextUtils.isEmpty(section.transHeadImage)) {
            images.add(loadImage(context, section.transHeadImage));
        }
        // An image that failed to load is left out; with none, the section has no drawable.
        images.removeAll(Collections.singleton((Drawable) null));
        if (images.isEmpty()) {
            return null;
        }
        Drawable drawable;
        if (images.size() == 1) {
            drawable = images.get(0);
        } else {
            // LayerDrawable draws in array order, with later layers on top.
            Drawable layers[] = images.toArray(new Drawable[images.size()]);
            drawable = new LayerDrawable(layers);
        }
        return drawable;
    }

    public static Drawable loadImage(Context context, String url) {
        File dir = getImageDir(context);
        // The hash turns any URL into a valid file name, one file per distinct URL.
        File file = new File(dir, md5Hex(url));

        Bitmap bitmap = null;
        InputStream istr = null;
        try {
            try {
                istr = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(istr);
            } catch (FileNotFoundException fne) {
                // Not cached yet: download the image and store it on disk
                istr = (InputStream) new URL(url).getContent();
                bitmap = BitmapFactory.decodeStream(istr);
                // An answer that is no image is not cached.
                if (bitmap == null) {
                    return null;
                }

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Try-with-resources closes the file; PNG ignores the quality of 100 and stores
                // losslessly.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            } finally {
                // Closes whichever stream was opened last, the file or the download, even when the
                // download path returns null.
                if (istr != null) {
                    istr.close();
                }
            }
            // A cached file that cannot be decoded gives no image.
            if (bitmap == null) {
                return null;
            }

            // Marks the bitmap as 640 dpi so BitmapDrawable scales it to the screen: a bitmap 1280
            // pixels wide draws at 640 pixels on a 320 dpi screen.
            bitmap.setDensity(DisplayMetrics.DENSITY_XXXHIGH);
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File getImageDir(Context context) {
        return new File(context.getFilesDir(), "ToolbarImages");
    }

    /**
     * Hashes the default-charset bytes and writes each byte as two lowercase hex digits, 32
     * characters in all.
     */
    private static String md5Hex(String message) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());

            byte[] hash = md.digest();

            StringBuilder ret = new StringBuilder();
            for (byte b : hash) {
                // The mask makes the byte unsigned: -1 becomes "ff", and 10 becomes "a", which is
                // padded to "0a".
                String s = Integer.toHexString(b & 0xFF);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                ret.append(s);
            }
            digest = ret.toString();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return digest;
    }
}
