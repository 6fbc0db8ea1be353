/*
 * A mutable row model: a label and its value, which the adapter puts into two text views.
 */
package com.pridenor.newapp.Controller.Login;

public class ExampleItemData {
    public String titleLeft;
    public String title;
}
