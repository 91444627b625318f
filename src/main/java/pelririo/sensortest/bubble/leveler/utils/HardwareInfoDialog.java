/*
 * Shows a dialog listing six sensor properties, each passed in as ready-made text, through one
 * lazily created shared instance. Each show call builds a new AlertDialog, fills the text views of
 * the inflated layout, displays it and then resizes and restyles its window. The dialog built last
 * is kept in a field so dismissDialog can close it. A later show replaces that reference, so only
 * the newest dialog can be dismissed through this class. getInstance is synchronized, so
 * concurrent first calls still yield one instance.
 */
package pelririo.sensortest.bubble.leveler.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import pelririo.sensortest.bubble.leveler.R;

public class HardwareInfoDialog {

    /**
     * Created by the first getInstance call; being static, it lasts as long as the class stays
     * loaded.
     */
    private static HardwareInfoDialog instance;
    /**
     * Null until the first show call, so dismissDialog does nothing before then.
     */
    private AlertDialog dialog;

    private HardwareInfoDialog() {
    }

    public static synchronized HardwareInfoDialog getInstance() {
        if (instance == null) {
            instance = new HardwareInfoDialog();
        }
        return instance;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(Context context,
                     String sensorName,
                     String sensorVendor,
                     String sensorVersion,
                     String sensorPower,
                     String sensorRange,
                     String sensorResolution) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = null;
        // If the inflater service is unavailable, the dialog is created with no custom view and
        // none of the six values are displayed.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // No parent is passed because the builder's setView attaches the layout to the dialog.
            layout = inflater.inflate(R.layout.dialog_hardware_info, null);
        }
        builder.setView(layout);
        if (layout != null) {
            TextView sensorNameView = layout.findViewById(R.id.tv_sensor_name);
            TextView sensorVendorView = layout.findViewById(R.id.tv_sensor_vendor);
            TextView sensorVersionView = layout.findViewById(R.id.tv_sensor_version);
            TextView sensorPowerView = layout.findViewById(R.id.tv_sensor_power);
            TextView sensorRangeView = layout.findViewById(R.id.tv_sensor_range);
            TextView sensorResolutionView = layout.findViewById(R.id.tv_sensor_resolution);

            // Each id must exist in dialog_hardware_info; a missing one makes findViewById return
            // null and setText throw.
            sensorNameView.setText(sensorName);
            sensorVendorView.setText(sensorVendor);
            sensorVersionView.setText(sensorVersion);
            sensorPowerView.setText(sensorPower);
            sensorRangeView.setText(sensorRange);
            sensorResolutionView.setText(sensorResolution);
        }
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        // Window changes run after show so the decor view is attached and its visible frame can be
        // read. The width is 80 percent of that frame (864 px of 1080), and the height is
        // WRAP_CONTENT. Clearing the background leaves only the layout's own.
        Window window = dialog.getWindow();
        Rect displayRectangle = new Rect();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setBackgroundDrawable(null);
            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            layoutParams.windowAnimations = R.style.DialogBuilderAnimation;
            layoutParams.width = (int) (displayRectangle.width() * 0.8f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }
}
