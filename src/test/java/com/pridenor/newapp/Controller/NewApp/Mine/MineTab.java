package com.pridenor.newapp.Controller.NewApp.Mine;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;

/** Signs in through the real screens and opens the Mine tab, for the tests of its screens. */
public final class MineTab {

    private MineTab() {
    }

    public static void open(AppHost host, String username, String password) {
        host.launch();
        host.click(host.find("同意"));
        host.click(R.id.switchtv);
        host.type(R.id.usernameet, username);
        host.type(R.id.passwordet, password);
        host.click(R.id.selectedRel);
        host.click(R.id.loginb);
        host.click(host.find("知道了")); // the new-version notice
        host.click(R.id.rbMine);
    }
}
