package com.pridenor.newapp.Controller;

import androidx.appcompat.app.AppCompatActivity;

import com.pridenor.newapp.Application.IApplication;

/**
 * The activity every screen extends. Its only member is onDestroy, which takes the screen out of
 * the application's list of open activities however it was closed (the screens add themselves in
 * gConfiguration, and their goBack removes them only for their own back button). Each screen
 * declares its own private gotoNext, showToast, showHud, hideHud and getBrandType, and an
 * accessible method of the same signature here would clash with those private declarations.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((IApplication) getApplication()).removeSingleActivity(this);
    }
}
