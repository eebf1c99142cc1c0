package co.dorvora.presentation.wehelpmodule.view.fragment;

import co.dorvora.R;

/**
 * Page 1 of the main pager. It holds the "Fragment4" slot, where the activity shows the helpers map.
 */
public class DorvoraFragment4 extends DorvoraPageFragment {

    public DorvoraFragment4() {
        super("Fragment4", R.layout.fragment_dorvora4, R.id.content_fragments4);
    }
}
