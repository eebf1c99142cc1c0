/*
 * Supplies the third tutorial layout; its button, like those of the other pages, calls goNext on
 * the host.
 */
package co.dorvora.presentation.onboardingmodule;

import co.dorvora.R;

/**
 * Tutorial page three of three.
 */
public class OnboardingThreeFragment extends OnboardingPageFragment {

    public OnboardingThreeFragment() {
        super(R.layout.fragment_onboarding_three);
    }
}
