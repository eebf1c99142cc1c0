package co.dorvora.presentation.wehelpmodule.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dorvora.R;
import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;

/**
 * Page 3 of the main pager. It holds the "Fragment3" slot, where the activity shows settings,
 * profile or subscription.
 * The slot is registered while this page has a view.
 */
public class DorvoraFragment3 extends Fragment {

    @BindView(R.id.content_fragments3)
    FrameLayout contentFragments;

    private OnFragmentInteractionListener mListener;

    public DorvoraFragment3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dorvora3, container, false);
        ButterKnife.bind(this, rootView);

        // The activity commits the slot's screen after this view is added to the pager, so the
        // container can be found by its id then.
        mListener.onAttachFragmentContainer("Fragment3", R.id.content_fragments3);
        mListener.loadCurrentFragment("Fragment3");
        // Opens the subscription instead when it was asked for before this page existed.
        mListener.loadFragmentSubs();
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListener.onDetachFragmentContainer("Fragment3");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
