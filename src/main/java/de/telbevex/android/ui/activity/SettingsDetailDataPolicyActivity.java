/*
 * Shows the data policy page in a WebView, loaded from a URL string resource, together with a
 * tracking toggle. Each change of the toggle is stored in mSettingsManager and starts or stops
 * AMSApp.measurement. onResume sets the toggle from the stored value, which fires the listener
 * whenever the value differs from the current state.
 */
package de.telbevex.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.telbevex.android.R;
import de.telbevex.android.app2.view.AMSApp;
import de.telbevex.android.utils.CustomWebChromeClient;

public class SettingsDetailDataPolicyActivity extends AMSActivity {

    public ToggleButton trackingToggle;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_data_policy);
        WebView webView = findViewById(R.id.data_policy_body);
        webView.setWebChromeClient(new CustomWebChromeClient());
        // The address comes from a string resource, not from code.
        webView.loadUrl(getString(R.string.data_policy_url));

        TextView headerBack = findViewById(R.id.data_policy_back);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        trackingToggle = findViewById(R.id.switcher);
        trackingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The setting is stored before measurement starts or stops, so both stay in step.
                mSettingsManager.setGoogleTracking(isChecked);
                if (isChecked) {
                    AMSApp.measurement.startMeasurements();
                } else {
                    AMSApp.measurement.stopMeasurements();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already attached the listener, so if the stored value differs from the
        // toggle's state, this call also starts or stops measurements.
        if (trackingToggle != null) trackingToggle.setChecked(mSettingsManager.isGoogleTracking());
    }


}
