package co.dorvora.presentation.onboardingmodule;

import co.dorvora.R;

/**
 * Tutorial page one of three.
 */
public class OnboardingOneFragment extends OnboardingPageFragment {

    public OnboardingOneFragment() {
        super(R.layout.fragment_onboarding_one);
    }
}
