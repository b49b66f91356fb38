/*
 * Launched with a "type" extra: "2" shows the privacy-policy title and text, and any other value,
 * a missing one included, shows the terms. Every string comes from AFApplication's txt.json table
 * by id, so an id the table lacks shows as empty text. The close button only finishes the
 * activity.
 */
package com.talbetec.mz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the terms ("1") or the privacy policy ("2"); closing it returns to the consent screen.
 */
public class SPDetailsUI extends Activity {
    private static String TAG = "SPDetailsUI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_details_ui);
        String type = getIntent().getStringExtra("type");
        Log.i(TAG, "type = " + type);
        AFApplication app = AFApplication.getInstance();
        boolean isPrivacy = "2".equals(type);
        TextView title = findViewById(R.id.spd_title);
        title.setText(app.getTxtById(isPrivacy ? "tongYong_100059" : "tongYong_100058"));
        TextView text = findViewById(R.id.spd_details_text);
        text.setText(app.getTxtById(isPrivacy ? "tongYong_100064" : "tongYong_100063"));
        Button close = findViewById(R.id.spd_close_btn);
        close.setText(app.getTxtById("tongYong_100065"));
        close.setOnClickListener(v -> finish());
    }
}
