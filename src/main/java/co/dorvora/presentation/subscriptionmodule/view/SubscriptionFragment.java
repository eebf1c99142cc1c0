/*
 * Shows the subscription screen: a card form for users who aren't premium, or the current
 * subscription with a renewal switch and cancel button for those who are. Stored user data in
 * preferences decides which layout shows and fills in the details. Each click shows a progress
 * indicator and calls the presenter, and every result callback hides it again and shows a message.
 * Most callbacks then either return to the settings screen through the host listener or reload the
 * stored data. The host activity must implement OnFragmentInteractionListener, and onAttach must
 * run before onCreateView, which uses both the listener and the presenter.
 */
package co.dorvora.presentation.subscriptionmodule.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.subscriptionmodule.presenter.IPresenterView;
import co.dorvora.presentation.subscriptionmodule.presenter.SubscriptionPresenter;
import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionFragment extends Fragment implements ISubscriptionFragment {

    IPresenterView presenter;

    @BindView(R.id.subscribe_layout)
    LinearLayout subscribeLayout;
    @BindView(R.id.unsubscribe_layout)
    LinearLayout unsubscribeLayout;
    @BindView(R.id.subscribe)
    Button subscribe;
    @BindView(R.id.unsubscribe)
    Button unsubscribe;
    @BindView(R.id.card_number) EditText cardNumber;
    @BindView(R.id.card_name) EditText cardName;
    @BindView(R.id.expiration_month) EditText expirationMonth;
    @BindView(R.id.expiration_year) EditText expirationYear;
    @BindView(R.id.card_cvv) EditText cardCVV;
    @BindView(R.id.promo_code) EditText promoCode;
    /**
     * Renewal choice sent with a new subscription; automaticRenewal1 is the one for an existing
     * subscription and is sent on its own when clicked.
     */
    @BindView(R.id.automatic_renewal) SwitchCompat automaticRenewal;
    @BindView(R.id.subscription_start) TextView subscriptionStart;
    @BindView(R.id.subscription_ends) TextView subscriptionEnds;
    @BindView(R.id.number_card) TextView numberCard;
    @BindView(R.id.automatic_renewal1) SwitchCompat automaticRenewal1;


    private OnFragmentInteractionListener mListener;
    View rootView;

    /**
     * Last successfully parsed stored user data; a failed parse leaves the previous value in
     * place.
     */
    private JSONObject userInfo = null;


    public SubscriptionFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
        ButterKnife.bind(this, rootView);



        // Associate this fragment to a tag
        mListener.onAttachFragment("Fragment3", new SubscriptionFragment());

        // Runs after binding so the text views and switch exist to be filled.
        loadUserInfo();

        // Inserts a space after every fourth counted edit so the number reads in groups, e.g.
        // typing 1234 gives '1234 ' and sixteen digits give '1234 5678 9012 3456 '.
        cardNumber.addTextChangedListener(new TextWatcher() {
            int counter = 0;
            int afterS = 0;
            int beforeS = 0;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeS = cardNumber.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                afterS = cardNumber.getText().toString().length();
                Log.e("Tamaño", beforeS +" : "+afterS);
                // Only edits that keep or grow the length count; deletions neither count nor reset
                // the counter.
                if(beforeS <= afterS){
                    counter++;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length cap stops the spaces after four groups: the next four digits bring
                // the length to 24, which is over 22. The setText below re-runs these callbacks
                // and raises counter, which is why counter is reset to 0 only afterwards.
                if(counter == 4 && cardNumber.getText().toString().length() <= 22){
                    cardNumber.setText(cardNumber.getText() + " ");
                    // Puts the cursor after the new space so typing continues at the end.
                    cardNumber.setSelection(cardNumber.getText().length());
                    counter = 0;
                }

            }
        });

        return rootView;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // A fresh presenter on each attach; onDetach tells it to drop this view.
        presenter = new SubscriptionPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // After this, results from pending requests are dropped by the presenter instead of
        // touching a detached fragment.
        presenter.onDestroy();
    }

    @OnClick(R.id.close_subscription)
    public void closeSubscription(){
        mListener.loadSettingsFragment("Fragment3");
    }

    @OnClick(R.id.subscribe)
    public void subscribe(){
        mListener.showProgress();

        // Spaces added by the card number watcher are stripped, so '1234 5678 ' is sent as
        // '12345678'.
        presenter.subscribeUser(getActivity(), cardNumber.getText().toString().replaceAll(" ",""), cardName.getText().toString(),
                expirationMonth.getText().toString(), expirationYear.getText().toString(), cardCVV.getText().toString(),
                automaticRenewal.isChecked(), promoCode.getText().toString());
    }

    @OnClick(R.id.unsubscribe)
    public void unsubscribe(){
        mListener.showProgress();
        presenter.cancelSubscription();
    }

    /**
     * Fills the existing-subscription details from stored JSON, setting each field only when its
     * key exists, so missing keys leave the view's current text. A JSON error skips the rest,
     * including showLayout.
     */
    private void loadUserInfo() {
        try {
            userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));

            if(userInfo.has("subscription_end")){
                subscriptionEnds.setText(userInfo.getString("subscription_end"));
            }


            if(userInfo.has("subscription_start")){
                subscriptionStart.setText(userInfo.getString("subscription_start"));
            }

            if(userInfo.has("payment_card_last4")){
                // Only the last four digits are stored, so the rest are masked, e.g. 4242 shows as
                // '**** **** **** 4242'.
                numberCard.setText("**** **** **** "+userInfo.getString("payment_card_last4"));
            }

            if(userInfo.has("subscription_renewal")){
                automaticRenewal1.setChecked(userInfo.getBoolean("subscription_renewal"));
            }

            showLayout();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showLayout() {
        try {
            // Premium only when the key exists and is true, so a missing key or null data shows
            // the subscribe form. A value that can't be read as a boolean throws and leaves
            // visibility as it was.
            if (userInfo == null || !userInfo.has("is_premium") || !userInfo.getBoolean("is_premium")) {
                subscribeLayout.setVisibility(View.VISIBLE);
                unsubscribeLayout.setVisibility(View.GONE);
                unsubscribe.setVisibility(View.GONE);
                subscribe.setVisibility(View.VISIBLE);
            } else {
                subscribeLayout.setVisibility(View.GONE);
                unsubscribeLayout.setVisibility(View.VISIBLE);
                unsubscribe.setVisibility(View.VISIBLE);
                subscribe.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.automatic_renewal1)
    public void automatic_renewal1(){
        mListener.showProgress();
        // The switch has already toggled when the click arrives, so isChecked is the newly
        // requested state.
        presenter.updateRenewal(automaticRenewal1.isChecked());
    }

    @Override
    public void onSuccess() {
        mListener.hideProgress();
        Toast.makeText(getActivity(), getString(R.string.subscription_done), Toast.LENGTH_SHORT).show();
        mListener.loadSettingsFragment("Fragment3");

    }

    @Override
    public void onSuccess(String token, String payment_type, String promoCode) {
        mListener.hideProgress();

        mListener.subscribeUser(token, payment_type, promoCode);
        mListener.loadSettingsFragment("Fragment3");
    }

    @Override
    public void onSuccessRenewal() {
        mListener.hideProgress();
        // The switch still holds the state that was just sent, so it picks between the done and
        // cancelled messages.
        if(automaticRenewal1.isChecked()){
            Toast.makeText(getActivity(), getString(R.string.renewal_done), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(), getString(R.string.renewal_cancel), Toast.LENGTH_SHORT).show();
        }
        mListener.loadSettingsFragment("Fragment3");
    }

    @Override
    public void onError(String msnError) {
        mListener.hideProgress();
        Toast.makeText(getActivity(), msnError, Toast.LENGTH_SHORT).show();
        // Redraws details and layout from stored data after the failure.
        loadUserInfo();
    }

    @Override
    public void onErrorRenewal(String msnError) {
        mListener.hideProgress();
        Toast.makeText(getActivity(), getString(R.string.renewal_error), Toast.LENGTH_SHORT).show();
        // Resets the renewal switch to the stored value when that key exists, since the click
        // toggled it before the request failed.
        loadUserInfo();
    }

    @Override
    public void subscriptionCanceled() {
        mListener.hideProgress();
        Toast.makeText(getActivity(), getString(R.string.subscription_canceled), Toast.LENGTH_SHORT).show();
        mListener.loadSettingsFragment("Fragment3");

    }

    @Override
    public void subscriptionCanceledError(String msnError) {
        mListener.hideProgress();
        // Shows a fixed message rather than msnError and stays on this screen without reloading.
        Toast.makeText(getActivity(), getString(R.string.subscription_error), Toast.LENGTH_SHORT).show();

    }
}
