package co.dorvora.presentation.registermodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.Service.AlertActiveService;

/**
 * Register pager: personal info, emergency contacts and settings, in that order. The pages do
 * not move by swiping; SplashActivity.goNext(int) moves them once a step is sent.
 */
public class RegisterFragment extends Fragment {

    private static final int NUM_PAGES = 3;
    public ViewPager mViewPager;
    public PersonalInfoFragment personalInfoFragment;
    private EmergencyContactFragment emergencyContactFragment;
    private ConfigurationFragment configurationFragment;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personalInfoFragment = new PersonalInfoFragment();
        emergencyContactFragment = new EmergencyContactFragment();
        configurationFragment = new ConfigurationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        mViewPager = (ViewPager) rootView;
        // The pages still cast their host activity to SplashActivity; as child fragments they
        // attach to it all the same.
        mViewPager.setAdapter(new RegisterPagerAdapter(getChildFragmentManager()));
        // While registration is unfinished AlertActiveService posts its reminder.
        AlertActiveService.registerFragment = this;
        PreferencesManager.getInstance().setValue(PK.SHOW_NOTIFICATION_REGISTER, true);
        getActivity().startService(new Intent(getActivity(), AlertActiveService.class));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewPager = null;
        AlertActiveService.registerFragment = null;
    }

    private class RegisterPagerAdapter extends FragmentPagerAdapter {
        public RegisterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return personalInfoFragment;
                case 1:
                    return emergencyContactFragment;
                default:
                    return configurationFragment;
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    /**
     * A ViewPager that ignores swipes, so only setCurrentItem changes the page.
     */
    public static class LockedViewPager extends ViewPager {
        public LockedViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
