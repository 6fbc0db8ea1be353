package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails.Preview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per PreviewFragment in the given list, in list order. The list is kept, not copied.
 */
public class PreviewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    public PreviewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the shown page reaches RESUMED. PreviewFragment builds its views, and starts a
        // video, on its first onResume, so a page does that only once it is first shown.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
