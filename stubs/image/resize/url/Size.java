// Stand-in for the image-resize URL library the app was built with, which no registry serves.
package image.resize.url;

/**
 * A size in pixels.
 */
public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
