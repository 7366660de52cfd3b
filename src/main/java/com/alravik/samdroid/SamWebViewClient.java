package com.alravik.samdroid;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alravik.samdroid.models.SAMSession;

public class SamWebViewClient extends WebViewClient {
    private final SamFlowListener flowListener;

    public SamWebViewClient(SamFlowListener accountFlowListener){
        this.flowListener = accountFlowListener;
    }

    @Override public boolean shouldOverrideUrlLoading (WebView view, String url) {
        boolean overriding;
        if(url != null && url.contains("news.example")){
            Log.d("SAMWebViewClient", url);
        }
        if(url.startsWith("app://")){
            // log the app URL without its query (it may carry the session key)
            Log.d("SAMWebViewClient", url.split("\\?")[0]);

            Uri uri = Uri.parse(url);
            switch (uri.getHost()) {
                case "fireflyApplicationLoaded":
                    Log.d("SAMWebViewClient", "fireflyApplicationLoaded");
                    flowListener.onApplicationLoaded();
                    break;
                case "loginSuccessful":
                case "createUserSuccessful":
                case "createUserAndLoginSuccessful":
                    int dismissFlowIn = parseIntOrZero(uri.getQueryParameter("dismissFlowIn"));
                    String resultSessionKey = uri.getQueryParameter("sessionKey");
                    // Pages report the key as sessionKey or session-key; the first wins, and the
                    // second is used when the first is absent or empty.
                    if(TextUtils.isEmpty(resultSessionKey)){
                        resultSessionKey = uri.getQueryParameter("session-key");
                    }

                    flowListener.onLoginSuccess(dismissFlowIn, new SAMSession(resultSessionKey));
                    break;
                case "cancel":
                    flowListener.onCancel();
                    break;
                default:
                    // do nothing
                    break;
            }
            overriding = true;    // stop loading
        }
        else{
            overriding = super.shouldOverrideUrlLoading (view, url);
        }
        return overriding;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so a
     * missing or bad dismissFlowIn becomes 0.
     */
    public static int parseIntOrZero(String input){
        int result;
        try{
            result = Integer.parseInt(input);
        }
        catch (NumberFormatException e){
            result = 0;
        }
        return result;
    }

    public interface SamFlowListener {
        void onLoginSuccess(int dismissFlowIn, SAMSession session);
        void onApplicationLoaded();
        void onCancel();
    }

    public static class NoOpFlowListener implements SamFlowListener {
        @Override public void onApplicationLoaded(){}
        @Override public void onLoginSuccess(int dismissFlowIn, SAMSession session){}
        @Override public void onCancel(){}
    }
}
