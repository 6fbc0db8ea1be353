/*
 * Supplies the four tab fragments to the main screen's ViewPager, with positions 0 to 3 matching
 * the bottom radio buttons. The constructor creates each fragment once, and getItem hands back
 * those same instances. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page being shown is
 * resumed, and the others stay started.
 */
package com.pridenor.newapp.Controller.NewApp;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pridenor.newapp.Controller.NewApp.Home.HomeFragment;
import com.pridenor.newapp.Controller.NewApp.Management.ManagementFragment;
import com.pridenor.newapp.Controller.NewApp.Mine.MineFragment;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeOperationFragment;

// FragmentPageAdapter 适用于管理较少碎片使用
//FragmentStatePagerAdapter适用于管理较多碎片使用
public class NewAppPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must equal the number of cases in getItem, because the pager asks for each position from 0
     * up to this count minus one.
     */
    private final int PAGER_COUNT = 4;
    private HomeFragment homeFragment = null;
    private SafeOperationFragment safeOperationFragment = null;
    private ManagementFragment managementFragment = null;
    private MineFragment mineFragment = null;

    public NewAppPagerAdapter(FragmentManager fm) {

        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        homeFragment = new HomeFragment();
        safeOperationFragment = new SafeOperationFragment();
        managementFragment = new ManagementFragment();
        mineFragment = new MineFragment();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return homeFragment;    // 首页
            case 1:
                return safeOperationFragment;  // 安全作业
            case 2:
                return managementFragment;    // 管理
            case 3:
                return mineFragment;    // 我的
        }
        // Positions outside 0 to 3 return null; the pager only requests positions below getCount.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Both overrides only delegate to FragmentPagerAdapter, which reattaches a fragment it
        // already holds instead of calling getItem again.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


    @Override
    public int getCount() {
        return PAGER_COUNT;
    }
}
