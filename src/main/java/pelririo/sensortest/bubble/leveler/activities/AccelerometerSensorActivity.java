/*
 * The back icon and the system back share one path that sets RESULT_OK before closing. initViews
 * runs after setContentView in onCreate, so both lookups find the inflated views, and
 * accelerometerView is set before the first onResume uses it.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.AccelerometerView;

/**
 * Hosts AccelerometerView, whose ball rolls under the accelerometer. The view's simulation, and
 * with it its sensor listener, runs only while the screen is resumed.
 */
public class AccelerometerSensorActivity extends AppCompatActivity implements View.OnClickListener {
    private AccelerometerView accelerometerView;
    private ImageView ivBack;

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        accelerometerView = findViewById(R.id.accelerometer_view);

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the result reaches the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accelerometer);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the start in onResume, so the simulation stops whenever the screen leaves
        // the foreground.
        accelerometerView.stopSimulation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        accelerometerView.startSimulation();
    }
}
