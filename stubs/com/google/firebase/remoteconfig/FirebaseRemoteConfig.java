/*
 * Stand-in for Firebase Remote Config, which cannot be had here. It serves the in-app defaults
 * only: setDefaultsAsync reads the defaults XML resource (<defaultsMap><entry><key>K</key>
 * <value>V</value></entry>...</defaultsMap>) and getString returns those values. There is no
 * backend, so fetchAndActivate always completes unsuccessfully and nothing is ever fetched.
 * The methods return real play-services Tasks.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Remote Config client of the running application.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * One instance per application. The application is found through the framework's
     * ActivityThread, as the app passes no context.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context application = currentApplication();
        if (instance == null || instance.context != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            // The application comes from ActivityThread in this stub, whereas Firebase takes the
            // default FirebaseApp and throws IllegalStateException when none has been initialized.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to read defaults from", e);
        }
    }

    /**
     * Completes at once: without a backend the settings have nothing to govern.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Reads every entry of the defaults XML resource before returning, so getString sees them at
     * once; they replace the earlier defaults. An entry without a value maps to "". The task fails,
     * and the earlier defaults stay, if the resource cannot be parsed.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        // The parse runs on the calling thread and the returned task is already complete, whereas
        // Firebase applies the defaults in the background.
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            defaults.put(key, value != null ? value : "");
                        }
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
        values = defaults;
        return Tasks.forResult(null);
    }

    /**
     * The value under key, or "" for an unknown key.
     */
    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }

    /**
     * Fails at once: there is no backend to fetch from, and the values stay as they are.
     */
    public Task<Boolean> fetchAndActivate() {
        // Firebase's task instead gives true when newly fetched values were activated.
        return Tasks.forException(new IOException("No Remote Config backend to fetch from"));
    }
}
