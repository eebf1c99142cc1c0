/*
 * Hosts the sign-up form, made up of a phone field, a country picker and a verify button. A click
 * on the button sends the typed number, the picker's dialing code and its country name code to the
 * presenter. Views are bound when the layout is inflated, while the presenter and the host
 * listener are set up on attach. On success the presenter calls back into navigateToFAK, which
 * hands the details on to the host activity.
 */
package co.dorvora.presentation.signupmodule.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.presentation.signupmodule.presenter.IPresenterView;
import co.dorvora.presentation.signupmodule.presenter.SignUpPresenter;
import co.dorvora.presentation.splasmodule.view.fragment.ISplashFragmenView;

import com.hbb20.CountryCodePicker;

public class SignUpFragment extends Fragment implements ISignUpFragment {

    @BindView(R.id.ccp)
    CountryCodePicker countryCodePicker;
    @BindView(R.id.phone_enter)
    EditText phoneEnter;
    @BindView(R.id.progress_bar)
    View progressBar;

    private View rootView;
    private IPresenterView presenter;
    /**
     * Host activity, cleared on detach so that any later presenter callbacks are silently dropped.
     */
    private ISplashFragmenView mListener;

    public SignUpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_signup, container, false);
        // Binding must follow inflation because it looks up the form views inside rootView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ISplashFragmenView stops attachment with a
        // RuntimeException.
        if (context instanceof ISplashFragmenView) {
            mListener = (ISplashFragmenView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SplashFragmentInteractionListener");
        }
        // The presenter is created here rather than in onCreateView, so clicks reach a presenter
        // only after attach.
        presenter = new SignUpPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void navigateToFAK(String phoneNum, String countryCode, String countryCodeISO) {
        if (mListener != null) {
            mListener.navigateToFAK(phoneNum, countryCode, countryCodeISO);
        }
    }

    @OnClick(R.id.verify_phone)
    public void signUp() {
        if (presenter != null) {
            // The text is sent as typed, with no validation; for example, a picker set to Colombia
            // adds "+57" and "CO" alongside the digits.
            presenter.doSignup(phoneEnter.getText().toString(), countryCodePicker.getSelectedCountryCodeWithPlus(), countryCodePicker.getSelectedCountryNameCode());
        }
    }

    @Override
    public void showError(String message) {
        // Shows the message briefly, using the host activity as the context.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
}
