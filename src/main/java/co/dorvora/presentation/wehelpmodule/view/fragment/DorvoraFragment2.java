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
 * Page 2 of the main pager, the start page. It holds the "Fragment2" slot, where the activity shows
 * the SOS button or the active alert.
 * The slot is registered while this page has a view.
 */
public class DorvoraFragment2 extends Fragment {

    @BindView(R.id.content_fragments2)
    FrameLayout contentFragments;

    private OnFragmentInteractionListener mListener;

    public DorvoraFragment2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dorvora2, container, false);
        ButterKnife.bind(this, rootView);

        // The activity commits the slot's screen after this view is added to the pager, so the
        // container can be found by its id then.
        mListener.onAttachFragmentContainer("Fragment2", R.id.content_fragments2);
        mListener.loadCurrentFragment("Fragment2");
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
        mListener.onDetachFragmentContainer("Fragment2");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
