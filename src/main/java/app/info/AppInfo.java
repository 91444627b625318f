/*
 * Holds an app's name, icon and enabled flag, which are set once in the constructor and then only
 * read through getters, since there are no setters.
 */
package app.info;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String name;
    private Drawable icon;
    private boolean enabled;

    public AppInfo(String name, Drawable icon, boolean enabled) {
        this.name = name;
        this.icon = icon;
        this.enabled = enabled;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
