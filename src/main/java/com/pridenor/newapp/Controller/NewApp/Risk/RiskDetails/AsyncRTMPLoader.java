/*
 * An empty public class that holds no state and defines no behaviour.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

public class AsyncRTMPLoader{
}
