package co.dorvora.presentation.registermodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.Service.AlertActiveService;
import co.dorvora.presentation.wehelpmodule.view.viewpager.SectionsPagerAdapter;

import java.util.Arrays;

/**
 * Register pager: personal info, emergency contacts and settings, in that order. The pages do
 * not move by swiping; SplashActivity.goNext(int) moves them once a step is sent.
 */
public class RegisterFragment extends Fragment {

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
        // Disabled, the pager ignores swipes.
        mViewPager.setEnabled(false);
        // The pages still cast their host activity to SplashActivity; as child fragments they
        // attach to it all the same.
        mViewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager(),
                Arrays.<Fragment>asList(personalInfoFragment, emergencyContactFragment, configurationFragment), getContext()));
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
}
