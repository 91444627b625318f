/*
 * Displays a ruler and lets the user change its unit from a popup menu or open RulerSettings to
 * calibrate it. Both settings are stored through PelriRioPrefs under RULER_UNIT and
 * RULER_COEFFICIENT. refreshRuler is the single place that copies them onto the view.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.rulerview.LengthUnit;
import pelririo.sensortest.bubble.leveler.rulerview.OneDRulerViewSB;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

/**
 * Ruler screen. Unit and calibration coefficient are read from PelriRioPrefs on start, after a
 * unit is picked, and after a calibration is saved.
 */
public class RulerActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private OneDRulerViewSB rulerView;
    private ImageView settingsButton, unitButton, backButton;

    private void initViews() {
        context = this;
        rulerView = findViewById(R.id.oneDimensionRulerView);
        settingsButton = findViewById(R.id.iv_settings);
        backButton = findViewById(R.id.iv_back);
        unitButton = findViewById(R.id.iv_settings_unit);
        settingsButton.setOnClickListener(this);
        unitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Stores the chosen unit code and re-applies the settings. An item id outside the three units
     * stores nothing but still refreshes. Returning true marks the click as handled.
     */
    private boolean handleUnitMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.mm) {
            PelriRioPrefs.getInstance().putString(context, "RULER_UNIT", "mm");
        } else if (item.getItemId() == R.id.cm) {
            PelriRioPrefs.getInstance().putString(context, "RULER_UNIT", "cm");
        } else if (item.getItemId() == R.id.in) {
            PelriRioPrefs.getInstance().putString(context, "RULER_UNIT", "in");
        }

        refreshRuler();
        return true;
    }

    /**
     * With nothing stored, the coefficient defaults to 1 and the unit to "in".
     */
    private void refreshRuler() {
        Log.e("rulerView", "getCo-efficient: " +
                PelriRioPrefs.getInstance().getFloat(context,
                        "RULER_COEFFICIENT", 1f));
        rulerView.setCoefficient(PelriRioPrefs.getInstance().getFloat(context,
                "RULER_COEFFICIENT", 1f));
        String unit = PelriRioPrefs.getInstance().getString(context,
                "RULER_UNIT", "in");

        Log.e("rulerView", "getUnit: " + unit);

        // A stored unit other than cm, in or mm matches no case and leaves the view's current unit
        // unchanged.
        switch (unit) {
            case "cm":
                rulerView.setUnit(LengthUnit.CM);
                break;
            case "in":
                rulerView.setUnit(LengthUnit.IN);
                break;
            case "mm":
                rulerView.setUnit(LengthUnit.MM);
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2020 matches the request code used in onClick. RulerSettings returns RESULT_OK only
        // after Save, so backing out leaves the ruler untouched.
        if (requestCode == 2020 && resultCode == RESULT_OK) {
            refreshRuler();
        }
    }

    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_settings) {
            // 2020 is the request code that onActivityResult checks before refreshing.
            startActivityForResult(new Intent(context, RulerSettings.class), 2020);
        } else if (v.getId() == R.id.iv_settings_unit) {
            // A new menu anchored to the unit icon is built on every click.
            PopupMenu unitPopup = new PopupMenu(context, unitButton);
            unitPopup.getMenuInflater().inflate(R.menu.poupup_menu_ruler, unitPopup.getMenu());
            unitPopup.setOnMenuItemClickListener(item -> {
                return handleUnitMenuItem(item);
            });
            unitPopup.show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruler);
        initViews();
        // Must follow initViews, because it needs rulerView and context.
        refreshRuler();
    }
}
