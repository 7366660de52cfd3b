/*
 * A WebView that reports scroll changes to an optional listener and exposes a gallery interface
 * object to page scripts. On each touch-down it calls the page's checkScroll with the touch point
 * in device-independent pixels. canScrollHorizontally also returns true whenever the interface
 * object reports horizontal scrolling as active.
 */
package com.alravik.bonnie.web_view_front;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.alravik.bonnie.web.GalleryJsInterface;

/**
 * WebView with a scroll change listener
 */
public class ObservableWebView extends WebView {
    private OnScrollChangeListener scrollListener;
    /**
     * Field initializers run before each constructor body, so this object exists when
     * registerJsInterface passes it to the page.
     */
    private GalleryJsInterface jsInterface = new GalleryJsInterface();

    public ObservableWebView(Context context) {
        super(context);
        registerJsInterface();
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerJsInterface();
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerJsInterface();
    }

    @SuppressLint("AddJavascriptInterface")
    private void registerJsInterface() {
        // Page scripts reach the object under the name "GalleryJsInterface".
        addJavascriptInterface(jsInterface, "GalleryJsInterface");
    }

    private void sendScrollCheck(MotionEvent event) {
        // Convert x/y pixels to device-independent pixels for the page script
        float dp = getResources().getDisplayMetrics().density;
        // With density 2.0, a touch at (301, 100) px becomes (151, 50) dp, since Math.round rounds
        // 150.5 up, and sends "checkScroll(151,50)".
        int x = Math.round(event.getX()/dp);
        int y = Math.round(event.getY()/dp);
        evaluateScript("checkScroll(" + x + "," + y + ")");
    }

    public void evaluateScript(String scriptTxt) {
        // evaluateJavascript is available from KitKat (API 19); older versions run the script as a
        // javascript: URL, and in both cases any result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(scriptTxt, null);
        } else {
            loadUrl("javascript:" + scriptTxt);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Listener notification is skipped when no listener is set.
        if (scrollListener != null)
            scrollListener.onScrolled(this, l, t, oldl, oldt);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Returns true for either direction while the interface reports horizontal scrolling as
        // active; otherwise it uses the WebView's own answer.
        if (jsInterface.isHorizontalScrollActive() || super.canScrollHorizontally(direction)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The check is sent once per gesture, at touch-down, and the event still reaches the
        // WebView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            sendScrollCheck(event);
        }
        return super.onTouchEvent(event);
    }

    public OnScrollChangeListener getOnScrollChangeListener() {
        return scrollListener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    // OnScrollChangeListener
    public interface OnScrollChangeListener {
        /**
         * l and t are the new scroll offsets; oldl and oldt are the previous ones.
         */
        void onScrolled(WebView view, int l, int t, int oldl, int oldt);
    }
}
