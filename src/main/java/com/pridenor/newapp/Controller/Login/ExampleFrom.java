/*
 * Holds the two integer codes that tell ExampleActivity whether it was opened from the new-login
 * screen or the mine screen, plus a field and accessors for holding one of them.
 */
package com.pridenor.newapp.Controller.Login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ExampleFrom {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExampleFromDef {}

    /**
     * The default EXAMPLE_FROM_LOGIN_NEW is 0, which is also the value an int field holds when
     * nothing assigns it.
     */
    public static final int EXAMPLE_FROM_LOGIN_NEW = 0;
    public static final int EXAMPLE_FROM_MINE = 1;

    /**
     * The marker annotation has source retention only, so it documents intent but does no checking
     * at compile time or run time.
     */
    @ExampleFromDef
    int exampleFrom = EXAMPLE_FROM_LOGIN_NEW;

    @ExampleFromDef
    public int getExampleFrom() {
        return exampleFrom;
    }

    public void setExampleFrom(@ExampleFromDef int exampleFrom) {
        this.exampleFrom = exampleFrom;
    }
}
