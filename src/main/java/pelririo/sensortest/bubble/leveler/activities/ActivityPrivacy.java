/*
 * A single-button screen: accepting saves the flag, opens HomeActivity and closes this screen, in
 * that order.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

/**
 * Shown by SplashActivity on the first launch. Accepting stores is_privacy_shown, so later
 * launches go straight to HomeActivity, and opens HomeActivity now.
 */
public class ActivityPrivacy extends AppCompatActivity implements View.OnClickListener {
    private Button btnAccept;

    private void initViews() {
        btnAccept = findViewById(R.id.btn_accept);
        btnAccept.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_accept) {
            // The key string is the one the launch check reads; it must match there, or this
            // screen would be shown again on each launch.
            PelriRioPrefs.getInstance().putBoolean(this, "is_privacy_shown", true);
            startActivity(new Intent(this, HomeActivity.class));
            // finish takes this screen off the back stack, so back from HomeActivity doesn't
            // return to it.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initViews();
    }
}
