package co.dorvora.presentation.wehelpmodule.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dorvora.R;

/**
 * Page 3 of the main pager. It holds the "Fragment3" slot, where the activity shows settings,
 * profile or subscription.
 */
public class DorvoraFragment3 extends DorvoraPageFragment {

    public DorvoraFragment3() {
        super("Fragment3", R.layout.fragment_dorvora3, R.id.content_fragments3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Opens the subscription instead when it was asked for before this page existed.
        mListener.loadFragmentSubs();
        return rootView;
    }
}
