package com.brivofen.khan.MeMovie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsFiveTabsInStepWithThePager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        int[] icons = {R.drawable.ic_action_logo, R.drawable.ic_action_edit, R.drawable.ic_action_search,
                R.drawable.ic_action_stat, R.drawable.ic_action_tool};
        assertEquals(5, bar.getTabCount());
        for (int i = 0; i < icons.length; i++)
            assertEquals(icons[i], shadowOf(bar.getTabAt(i).getIcon()).getCreatedFromResId());
        assertEquals(0, pager.getCurrentItem());

        bar.selectTab(bar.getTabAt(3));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());

        pager.setCurrentItem(1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, bar.getSelectedNavigationIndex());
    }
}
