package co.dorvora.presentation.onboardingmodule;

/**
 * Host of the tutorial pages. The pages call goNext from their button; checkUserToken ends the
 * tutorial and hands off to the token check.
 */
public interface IOnboardingFragment {

    void goNext();

    void checkUserToken();
}
