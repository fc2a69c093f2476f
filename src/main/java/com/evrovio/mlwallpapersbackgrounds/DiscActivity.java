/*
 * Inflates the activity_disc layout and shows it as a single static screen that takes no extras
 * and keeps no state.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the disclaimer.
 */
public class DiscActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disc);
    }
}
