/*
 * Shows the a_layout screen, adds the activity to the application's activity list, logs whether
 * the shared x_jwt value is set, and logs the "name" extra of the launching intent.
 */
package com.pridenor.newapp.Controller.NewApp.Push.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;

public class AActivity extends BaseActivity {

    private IApplication iApplication;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_layout);

        Log.i("FleetApp", "AActivity onCreate");

        iApplication = (IApplication) getApplication();
        iApplication.addActivity(AActivity.this);

        // Only whether x_jwt is empty is logged, never the value itself.
        Log.i("FleetApp", "x_jwt set: " + !"".equals(iApplication.x_jwt));

        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("name");
            intent.getIntExtra("age", -1);
            Log.i("FleetApp", "name:" + name);
        }
    }
}
