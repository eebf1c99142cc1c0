/*
 * Shows a splash logo, then after one second either hands control to the host or reveals a
 * three-page onboarding pager. The choice rests on the ONBOARDING_SHOWED preference flag: if it is
 * set, onButtonPressed calls the host's checkUserToken directly; otherwise it swaps the splash
 * content for the tutorial. As an IOnboardingFragment, goNext advances the pager and, past the
 * last page, checkUserToken records the flag before notifying the host. The host reference is
 * taken in onAttach and cleared in onDetach, so calls that reach it check for null first, except
 * showStartText.
 */
package co.dorvora.presentation.splasmodule.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.onboardingmodule.IOnboardingFragment;
import co.dorvora.presentation.onboardingmodule.OnboardingOneFragment;
import co.dorvora.presentation.onboardingmodule.OnboardingThreeFragment;
import co.dorvora.presentation.onboardingmodule.OnboardingTwoFragment;

public class SplashFragment extends Fragment implements IOnboardingFragment {

    /**
     * Must match the cases in ScreenSlidePagerAdapter.getItem; a position beyond 2 would get a
     * null page.
     */
    private static final int NUM_PAGES = 3;
    @BindView(R.id.dorvora_logo)
    ImageView dorvoraLogo;
    @BindView(R.id.start_text)
    TextView startText;
    /**
     * Set in onAttach and null after onDetach; a delayed callback can run while it is null.
     */
    private ISplashFragmenView mListener;
    private PagerAdapter mPagerAdapter;
    @BindView(R.id.tutorial_pager)
    ViewPager tutorialPager;
    @BindView(R.id.splash_content)
    LinearLayout splashContent;
    @BindView(R.id.tutorial_content)
    RelativeLayout tutorialContent;
    private View rootView;

    public SplashFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        ButterKnife.bind(this, rootView);
        // Starting state: only the splash content is visible; the tutorial and the start text stay
        // hidden until onButtonPressed or showStartText changes them.
        tutorialContent.setVisibility(View.GONE);
        startText.setVisibility(View.GONE);
        splashContent.setVisibility(View.VISIBLE);
        // The pager pages are managed by this fragment's child manager, so they go with it.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        tutorialPager.setAdapter(mPagerAdapter);
        tutorialPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // After 1000 ms, runs the same decision as tapping the start text, so the splash moves on
        // by itself; the Runnable is posted to the root view's message queue.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onButtonPressed();
            }
        }, 1000);

        return rootView;
    }

    @OnClick(R.id.start_text)
    public void onButtonPressed() {
        // A returning user skips the tutorial; this path does not write the flag again, since only
        // checkUserToken sets it.
        if (PreferencesManager.getInstance().getBooleanValue(PK.ONBOARDING_SHOWED)) {
            // Guards the delayed call that can fire after the fragment has been detached.
            if (mListener != null) {
                mListener.checkUserToken();
            }
        } else {
            tutorialContent.setVisibility(View.VISIBLE);
            splashContent.setVisibility(View.GONE);
            startText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks ISplashFragmenView fails at once instead of later on a
        // null listener.
        if (context instanceof ISplashFragmenView) {
            mListener = (ISplashFragmenView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SplashFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Uses mListener without a null check, so it must only be called while the fragment is
     * attached.
     */
    public void showStartText() {
        startText.setVisibility(View.VISIBLE);
        startText.setEnabled(true);
        mListener.checkUserToken();
    }

    /**
     * Steps forward one page. On the last page (index 2) it hands off to checkUserToken, which
     * sets ONBOARDING_SHOWED.
     */
    @Override
    public void goNext() {
        // Any index other than 0, 1 or 2 does nothing.
        switch (tutorialPager.getCurrentItem()) {
            case 0:
                tutorialPager.setCurrentItem(tutorialPager.getCurrentItem() + 1);
                break;
            case 1:
                tutorialPager.setCurrentItem(tutorialPager.getCurrentItem() + 1);
                break;
            case 2:
                checkUserToken();
                break;
        }
    }

    /**
     * The flag is written only when a host is attached, so a call made while detached leaves
     * onboarding to show again next launch.
     */
    @Override
    public void checkUserToken() {
        if (mListener != null) {
            PreferencesManager.getInstance().setValue(PK.ONBOARDING_SHOWED, true);
            mListener.checkUserToken();
        }
    }

    /**
     * Page fragments are created on demand for positions 0 to NUM_PAGES - 1 and may be destroyed
     * and rebuilt as the user swipes.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position outside 0 to 2.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new OnboardingOneFragment();
                    break;
                case 1:
                    fragment = new OnboardingTwoFragment();
                    break;
                case 2:
                    fragment = new OnboardingThreeFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
