/*
 * mSettingsManager is created in onCreate, so it is null until super.onCreate has run; subclasses
 * must call super first.
 */
package de.telbevex.android.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.telbevex.android.manager.SettingsManager;

/**
 * Base of the older version's activities: gives each its SettingsManager.
 */
public abstract class AMSActivity extends AppCompatActivity {

    public SettingsManager mSettingsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingsManager = new SettingsManager(this);
    }
}
