package com.pridenor.newapp.Controller;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity every screen extends. It adds no members: each screen declares its own private
 * gotoNext, showToast, showHud, hideHud and getBrandType, and an accessible method of the same
 * signature here would clash with those private declarations.
 */
public class BaseActivity extends AppCompatActivity {
}
