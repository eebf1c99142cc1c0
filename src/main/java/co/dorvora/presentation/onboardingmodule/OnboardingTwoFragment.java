package co.dorvora.presentation.onboardingmodule;

import co.dorvora.R;

/**
 * Tutorial page two of three.
 */
public class OnboardingTwoFragment extends OnboardingPageFragment {

    public OnboardingTwoFragment() {
        super(R.layout.fragment_onboarding_two);
    }
}
