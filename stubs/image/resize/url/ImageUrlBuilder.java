// Stand-in for the image-resize URL library the app was built with, which no registry serves.
// It builds the URL of an image at a given size on the image's own server.
package image.resize.url;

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
}
