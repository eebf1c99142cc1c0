package co.dorvora.presentation.onboardingmodule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dorvora.R;

/**
 * A tutorial page: its layout and a button that moves the tutorial on through the host activity.
 */
public abstract class OnboardingPageFragment extends Fragment {

    private final int layout;
    private IOnboardingFragment mListener;

    OnboardingPageFragment(int layout) {
        this.layout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(layout, container, false);
        rootView.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.goNext();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The pages live in SplashFragment's child fragment manager; their context is still the
        // activity, which is the host.
        if (context instanceof IOnboardingFragment) {
            mListener = (IOnboardingFragment) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IOnboardingFragment");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
