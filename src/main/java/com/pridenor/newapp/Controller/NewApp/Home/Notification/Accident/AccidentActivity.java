/*
 * An activity that adds no members or behaviour to the base activity.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.Accident;

import com.pridenor.newapp.Controller.BaseActivity;

public class AccidentActivity extends BaseActivity {
}
