// Stand-in for the image-resize URL library the app was built with, which no registry serves.
package image.resize.url;

/**
 * A rectangle of an image in pixels, given by its edges in CSS order: top, right, bottom, left.
 */
public final class Region {
    public final int top;
    public final int right;
    public final int bottom;
    public final int left;

    public Region(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }
}
