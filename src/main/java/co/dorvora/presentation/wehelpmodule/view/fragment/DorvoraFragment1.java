package co.dorvora.presentation.wehelpmodule.view.fragment;

import co.dorvora.R;

/**
 * Page 0 of the main pager. It holds the "Fragment1" slot, where the activity shows the alert list.
 */
public class DorvoraFragment1 extends DorvoraPageFragment {

    public DorvoraFragment1() {
        super("Fragment1", R.layout.fragment_dorvora1, R.id.content_fragments1);
    }
}
