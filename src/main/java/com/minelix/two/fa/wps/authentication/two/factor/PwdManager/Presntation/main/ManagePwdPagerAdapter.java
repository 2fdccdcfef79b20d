/*
 * Supplies the pages for the password-manager ViewPager. Position 0 yields a website fragment,
 * position 1 a note fragment, and titles come from the array passed in. The count given to the
 * constructor decides how many pages the pager asks for.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Fragment.FragmentNote;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Fragment.FragmentWebsite;

public class ManagePwdPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];

    int NumbOfTabs;

    /**
     * mNumbOfTabs must be no larger than mTitles.length; for example, 3 with two titles would
     * throw ArrayIndexOutOfBoundsException when position 2's title is read.
     */
    public ManagePwdPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Any position other than 0 or 1 falls back to a website fragment rather than failing.
        switch (position){
            case 0: fragment = new FragmentWebsite().init(); break;
            case 1: fragment = new FragmentNote().init(); break;
            default: fragment = new FragmentWebsite().init(); break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
