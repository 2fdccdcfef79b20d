/*
 * Supplies the three pages of a ViewPager through a FragmentManager: FragmentFirst, FragmentSecond
 * and FragmentThird, in that order.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.minelix.two.fa.wps.authentication.two.factor.Fragments.FragmentFirst;
import com.minelix.two.fa.wps.authentication.two.factor.Fragments.FragmentSecond;
import com.minelix.two.fa.wps.authentication.two.factor.Fragments.FragmentThird;

public class FirstAdapter extends FragmentStatePagerAdapter {

    public FirstAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return FragmentFirst.newInstance();
        } else if (position == 1) {
            return FragmentSecond.newInstance();
        } else {
            // With getCount fixed at 3, only position 2 reaches this branch, and FragmentThird is
            // built with its constructor rather than a newInstance factory.
            return new FragmentThird();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
