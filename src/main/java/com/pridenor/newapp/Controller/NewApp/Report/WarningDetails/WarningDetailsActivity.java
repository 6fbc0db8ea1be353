package com.pridenor.newapp.Controller.NewApp.Report.WarningDetails;

import androidx.appcompat.app.AppCompatActivity;

//预警详情
public class WarningDetailsActivity extends AppCompatActivity {

}
