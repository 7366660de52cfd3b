package com.alravik.bonnie;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.alravik.bonnie.banners.SharedBannerManager;
import com.alravik.bonnie.card_front.SharedFavoriteSoundPlayer;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.minimogrify.SharedCardModelImageLoader;
import com.alravik.bonnie.newsletter.SharedNewsletterManager;
import com.alravik.bonnie.offline.AppOfflineDownloader;
import com.alravik.bonnie.playstore.BackgroundPlayStoreClient;
import com.alravik.bonnie.utils.AppServerUrls;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.DfpAdManager;
import com.alravik.bonnie.utils.SharedErrorHandler;
import com.alravik.bonnie.utils.SharedFontSizeManager;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;

import io.realm.Realm;

/**
 * What the Robolectric host needs before the app runs in it. A device's media player reads the
 * length of the media it opens; Robolectric's must be told it (here: one minute for all). A device
 * has the store's billing service; here the stand-in is registered for its intent. The app's
 * singletons live as long as the process, which here spans several tests, each with a new
 * application: they start afresh for each test that runs the app, and so does Realm's store.
 */
final class Host {
    private static final Class<?>[] SINGLETONS = {
            ThreadedConfigManager.class, AppServerUrls.class, SharedBannerManager.class,
            SharedFavoriteSoundPlayer.class, SharedFavoritesProvider.class, SharedCardModelImageLoader.class,
            SharedNewsletterManager.class, AppOfflineDownloader.class, BackgroundPlayStoreClient.class,
            AsyncAnalyticsTracker.class, DfpAdManager.class, SharedErrorHandler.class, SharedFontSizeManager.class};

    private Host() {
    }

    static void prepare() throws ReflectiveOperationException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        for (Class<?> type : SINGLETONS) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Realm keeps the files folder of the first application it was given; each test's own is new.
        Field realmContext = Realm.class.getDeclaredField("applicationContext");
        realmContext.setAccessible(true);
        realmContext.set(null, null);
        Realm.init(RuntimeEnvironment.getApplication());
        // The store's billing service (stubs/com/android/vending/billing), found and bound as on a device
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(billing, store);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName(store.serviceInfo.packageName, store.serviceInfo.name),
                new InAppBillingService(new File("stubs/standin/data/billing.json")));
    }
}
