package com.pridenor.newapp.Controller.NewApp.Mine;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;

/** Signs in through the real screens and opens the Mine tab, for the tests of its screens. */
public final class MineTab {

    private MineTab() {
    }

    public static void open(AppHost host, String username, String password) {
        host.login(username, password);
        host.click(R.id.rbMine);
    }
}
