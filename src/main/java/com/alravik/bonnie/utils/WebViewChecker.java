/*
 * Inspects the installed WebView and Chrome packages through PackageManager.
 * findAffectedWebViewPackage picks the package that serves WebView for the running API level and
 * returns its name when the version name starts with 53. or 54. getWebViewInfo and getChromeInfo
 * describe a package's version name and code as text. getPackageInfo turns a missing package into
 * null, which each caller handles.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class WebViewChecker {

    private static String WEBVIEW_PACKAGE = "com.google.android.webview";
    private static String CHROME_PACKAGE = "com.android.chrome";
    public static String WEBVIEW_BUG_URL = "https://www.chromium.org/developers/androidwebview/webview-ct-bug";

    public static String findAffectedWebViewPackage(Context context) {

        String result = null;

        // Below API 21 the check is skipped and null is returned.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {

            // Above API 23 the Chrome package is checked; on API 21 to 23 it is the standalone
            // WebView package.
            String webviewPackage = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? CHROME_PACKAGE : WEBVIEW_PACKAGE;
            PackageInfo packageInfo = getPackageInfo(context, webviewPackage);

            if (packageInfo != null) {
                String versionName = packageInfo.versionName;
                // Only the major version prefix is compared, so any 53.x or 54.x build matches. A
                // null result means not matched or not installed.
                if ((versionName.startsWith("53.")) || (versionName.startsWith("54."))) {
                    result = webviewPackage;
                }
            }
        }

        return result;
    }

    public static String getWebViewInfo(Context context) {

        return describePackage(context, WEBVIEW_PACKAGE);
    }

    public static String getChromeInfo(Context context) {

        return describePackage(context, CHROME_PACKAGE);
    }

    private static String describePackage(Context context, String packageName) {

        String result;
        PackageInfo packageInfo = getPackageInfo(context, packageName);

        // A missing package gives the package name followed by "not found", so callers always
        // receive a string.
        if (packageInfo == null) {
            result = packageName + " not found";
        } else {
            result = "Name: " + packageInfo.versionName
                    + " | Code: " + packageInfo.versionCode;
        }

        return result;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {

        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests only basic package data, which includes versionName and
            // versionCode.
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) { // do nothing
        }

        return packageInfo;
    }

}
