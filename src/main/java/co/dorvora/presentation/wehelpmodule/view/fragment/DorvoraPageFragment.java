package co.dorvora.presentation.wehelpmodule.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;

/**
 * A page of the main pager holding one slot, where the activity shows that slot's screen. The slot
 * is registered while the page has a view. Each page's *_ViewBinding binds contentFragments.
 */
public abstract class DorvoraPageFragment extends Fragment {

    FrameLayout contentFragments;

    OnFragmentInteractionListener mListener;
    private final String slot;
    private final int layout;
    private final int container;

    DorvoraPageFragment(String slot, int layout, int container) {
        this.slot = slot;
        this.layout = layout;
        this.container = container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layout, container, false);
        ButterKnife.bind(this, rootView);

        // The activity commits the slot's screen after this view is added to the pager, so the
        // container can be found by its id then.
        mListener.onAttachFragmentContainer(slot, this.container);
        mListener.loadCurrentFragment(slot);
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
        mListener.onDetachFragmentContainer(slot);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
