/*
 * Calibration screen. The user adjusts a RulerCalibrationViewSB, and Save stores its coefficient
 * under RULER_COEFFICIENT in PelriRioPrefs and finishes with RESULT_OK, which makes RulerActivity
 * re-read the setting. The back icon leaves without saving.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.rulerview.RulerCalibrationViewSB;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

public class RulerSettings extends AppCompatActivity implements View.OnClickListener {
    private RulerCalibrationViewSB calibrationView;
    private Button saveButton;
    private Context context;
    private ImageView backButton;

    private void initViews() {
        context = this;
        calibrationView = findViewById(R.id.rulerCalibrationView);
        saveButton = findViewById(R.id.btnSave);
        backButton = findViewById(R.id.iv_back);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            Toast.makeText(context, "Setting saved successfully!", Toast.LENGTH_SHORT).show();
            // Stored before setResult and finish, so the caller finds the new value when it
            // refreshes.
            PelriRioPrefs.getInstance().putFloat(context, "RULER_COEFFICIENT", calibrationView.getCoefficient());
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.iv_back) {
            // Nothing is saved and no result is set, so the caller receives RESULT_CANCELED and
            // does not refresh.
            onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruler_settings);
        initViews();
    }
}
