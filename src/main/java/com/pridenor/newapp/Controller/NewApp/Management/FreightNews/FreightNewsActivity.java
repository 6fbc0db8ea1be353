/*
 * Empty activity screen that adds nothing beyond what BaseActivity provides.
 */
package com.pridenor.newapp.Controller.NewApp.Management.FreightNews;

import com.pridenor.newapp.Controller.BaseActivity;

public class FreightNewsActivity extends BaseActivity {

}
