package co.dorvora.presentation.wehelpmodule.view.fragment;

import co.dorvora.R;

/**
 * Page 2 of the main pager, the start page. It holds the "Fragment2" slot, where the activity shows
 * the SOS button or the active alert.
 */
public class DorvoraFragment2 extends DorvoraPageFragment {

    public DorvoraFragment2() {
        super("Fragment2", R.layout.fragment_dorvora2, R.id.content_fragments2);
    }
}
