package com.alravik.bonnie.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's activities. Everything its subclasses call comes from AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
