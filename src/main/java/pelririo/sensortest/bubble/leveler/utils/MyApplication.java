/*
 * Enables multidex before the app starts, then in onCreate initializes the Mobile Ads SDK and
 * creates one AppOpenManager. getAppOpenManager returns that shared instance and returns null
 * until onCreate has run.
 */
package pelririo.sensortest.bubble.leveler.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends androidx.multidex.MultiDexApplication {
 private static AppOpenManager appOpenManager;

    public static AppOpenManager getAppOpenManager() {
      return appOpenManager;
    }

    @Override protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      androidx.multidex.MultiDex.install(this);
    }

  @SuppressLint("StaticFieldLeak") @Override
    public void onCreate() {
      super.onCreate();
      MobileAds.initialize(this);
      appOpenManager = new AppOpenManager(this);

    }
}
