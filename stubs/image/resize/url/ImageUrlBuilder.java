// Stand-in for the image-resize URL library the app was built with, which no registry serves.
// It builds the URL of an image at a given size on the image's own server.
package image.resize.url;

import android.content.Context;
import android.net.Uri;

public final class ImageUrlBuilder {

    private ImageUrlBuilder() {
    }

    /**
     * Adds the size as "width" and "height" query parameters. A size below 1 (unknown) is left out.
     */
    public static String build(String imageUrl, int width, int height) {
        Uri.Builder builder = Uri.parse(imageUrl).buildUpon();
        if (width > 0) {
            builder.appendQueryParameter("width", String.valueOf(width));
        }
        if (height > 0) {
            builder.appendQueryParameter("height", String.valueOf(height));
        }
        return builder.build().toString();
    }

    /**
     * Like build(String, int, int), with the size given in dp and turned into pixels for the
     * screen density of the context.
     */
    public static String build(Context context, String imageUrl, int widthDp, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        return build(imageUrl, Math.round(widthDp * density), Math.round(heightDp * density));
    }

    /**
     * A part of the image, cut out and resized: "region" is left,top,width,height in pixels of the
     * full image, "width" and "height" the size to deliver, "quality" the JPEG quality (1-100).
     */
    public static String build(String imageUrl, Region region, Size size, int quality) {
        String regionValue = region.left + "," + region.top + ","
                + (region.right - region.left) + "," + (region.bottom - region.top);
        return Uri.parse(build(imageUrl, size.width, size.height)).buildUpon()
                .appendQueryParameter("region", regionValue)
                .appendQueryParameter("quality", String.valueOf(quality))
                .build().toString();
    }
}
