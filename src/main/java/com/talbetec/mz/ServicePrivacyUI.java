/*
 * Shows a full-screen consent screen whose texts all come from AFApplication's text lookup, then
 * returns the user's choice to the activity that started it. onCreate applies the API-level window
 * fixes, inflates the layout and records the static instance, then wires views in a fixed order:
 * initView fills the view fields and setBtnClickListener attaches listeners to them. Each of the
 * four tappable views ends the screen through goToMainActivity with its own code, so the caller
 * reads one "ClickBtn" extra to learn which was pressed.
 */
package com.talbetec.mz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ServicePrivacyUI extends FragmentActivity {

    private static String TAG = "ServicePrivacyUI";

    private Context context = null;

    private static ServicePrivacyUI instance;

    private TextView spui_title;
    private TextView spui_details_text;

    private Button spui_fwxy_btn;
    private Button spui_ystk_btn;

    private ImageView spui_jujue_btn;
    private TextView spui_jujue_btn_title;
    private ImageView spui_tonyi_btn;
    private TextView spui_tonyi_btn_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // On API 26 only, a translucent or floating theme leads to resetting the stored
        // orientation to unspecified, and this happens before super.onCreate runs the base class's
        // own creation steps.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }

        super.onCreate(savedInstanceState);
        // From API 28, hides the status bar, lays content out behind it and lets it extend into a
        // display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = getWindow().getDecorView();
            decorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        Log.i(TAG, "0805 006");
        setContentView(R.layout.service_privacy_ui);
        Log.i(TAG, "ServicePrivacyUI onCreate");

        // The static instance is overwritten by each new instance and cleared when it is destroyed.
        instance = this;
        context = this;

        // initView must run first, because setBtnClickListener dereferences the button fields it
        // assigns; called earlier, it throws NullPointerException.
        initView();
        setBtnClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this object, so a newer instance
        // created before this one is destroyed stays reachable through getInstance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the default path with no setResult call, so the caller receives
        // RESULT_CANCELED and no ClickBtn extra.
        super.onBackPressed();
    }

    /**
     * Returns the button code ("1" to "4") under the "ClickBtn" extra with RESULT_OK, then closes
     * this screen.
     */
    public void goToMainActivity(String clickBtn) {
        Log.i(TAG, "0805 007");
        Intent intent = new Intent();
        intent.putExtra("ClickBtn",clickBtn);
        setResult(RESULT_OK,intent);
        ServicePrivacyUI.this.finish();
    }

    /**
     * Returns the most recently created instance, or null before the first onCreate and after its
     * onDestroy.
     */
    public static ServicePrivacyUI getInstance() {
        return instance;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.i(TAG, "ServicePrivacyUI:onPointerCaptureChanged");
    }

    /**
     * Reads the platform's internal Window styleable array and passes this activity's styled
     * attributes to the hidden static ActivityInfo.isTranslucentOrFloating, both by reflection.
     * Any failure on the way, such as a missing class, field or method, is caught and the result
     * stays false, so the API 26 handling falls back to normal behaviour.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets screenOrientation in Activity's private mActivityInfo field to
     * SCREEN_ORIENTATION_UNSPECIFIED by reflection; returns true on success and false if the field
     * cannot be read or written.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On API 26 with a translucent or floating theme the request is dropped with no effect; on any
     * other level, or when the check returns false, it goes to the base class.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Requires AFApplication.getInstance() to be non-null. The details paragraph joins five texts
     * in the order 100062, 100058, 100060, 100059, 100061 with no separators, and the two Button
     * labels reuse 100058 and 100059, so each button shows the same words as its piece of the
     * paragraph.
     */
    public void initView() {
        spui_title = this.findViewById(R.id.spui_title);
        spui_title.setText(AFApplication.getInstance().getTxtById("tongYong_100066"));
        spui_details_text = this.findViewById(R.id.spui_details_text);
        String spuiDetails = AFApplication.getInstance().getTxtById("tongYong_100062") +
                AFApplication.getInstance().getTxtById("tongYong_100058") +
                AFApplication.getInstance().getTxtById("tongYong_100060") +
                AFApplication.getInstance().getTxtById("tongYong_100059") +
                AFApplication.getInstance().getTxtById("tongYong_100061");
        spui_details_text.setText(spuiDetails);

        spui_fwxy_btn = this.findViewById(R.id.spui_fwxy_btn);
        spui_fwxy_btn.setText(AFApplication.getInstance().getTxtById("tongYong_100058"));
        spui_ystk_btn = this.findViewById(R.id.spui_ystk_btn);
        spui_ystk_btn.setText(AFApplication.getInstance().getTxtById("tongYong_100059"));

        // The last two choices are ImageViews with separate title TextViews; only the images
        // receive listeners below.
        spui_jujue_btn = this.findViewById(R.id.spui_jujue_btn);
        spui_jujue_btn_title = this.findViewById(R.id.spui_jujue_btn_title);
        spui_jujue_btn_title.setText(AFApplication.getInstance().getTxtById("tongYong_100087"));
        spui_tonyi_btn = this.findViewById(R.id.spui_tonyi_btn);
        spui_tonyi_btn_title = this.findViewById(R.id.spui_tonyi_btn_title);
        spui_tonyi_btn_title.setText(AFApplication.getInstance().getTxtById("tongYong_100088"));
    }

    //按钮点击事件
    public void setBtnClickListener(){
        // Codes map one to one: spui_fwxy_btn gives "1", spui_ystk_btn "2", spui_jujue_btn "3" and
        // spui_tonyi_btn "4", and every path finishes this activity.
        spui_fwxy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ServicePrivacyUI:setBtnClickListener Click spui_fwxy_btn");
                goToMainActivity("1");
            }
        });

        spui_ystk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ServicePrivacyUI:setBtnClickListener Click spui_ystk_btn");
                goToMainActivity("2");
            }
        });

        spui_jujue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ServicePrivacyUI:setBtnClickListener Click spui_jujue_btn");
                goToMainActivity("3");
            }
        });

        spui_tonyi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ServicePrivacyUI:setBtnClickListener Click spui_tonyi_btn");

                goToMainActivity("4");
            }
        });
    }

    /**
     * Starts MainActivity on top of this screen without finishing it or setting a result.
     */
    public void closeActivity() {
        Intent intent = new Intent(ServicePrivacyUI.this, MainActivity.class);
        startActivity(intent);
    }
}
