package com.talbetec.mz.uitls;

import androidx.fragment.app.FragmentActivity;

/**
 * The base of the app's game screen.
 */
public class BaseActivity extends FragmentActivity {
}
