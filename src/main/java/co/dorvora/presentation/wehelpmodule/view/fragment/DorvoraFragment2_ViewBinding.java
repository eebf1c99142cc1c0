/*
 * Holds a DorvoraFragment2 and sets its contentFragments field to the FrameLayout under id
 * content_fragments2 in the supplied root view; unbind nulls both the held fragment and that
 * field, and may run only once.
 */
package co.dorvora.presentation.wehelpmodule.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.dorvora.R;

public class DorvoraFragment2_ViewBinding implements Unbinder
{
    private DorvoraFragment2 target;

    @UiThread
    public DorvoraFragment2_ViewBinding( DorvoraFragment2 target, View source )
    {
        this.target = target;

        // A missing id or a view of another type throws here, so a layout without
        // content_fragments2 fails when binding rather than on first use.
        target.contentFragments = Utils.findRequiredViewAsType( source, R.id.content_fragments2, "field 'contentFragments'", FrameLayout.class );
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DorvoraFragment2 target = this.target;
        if ( target == null )
        {
            throw new IllegalStateException( "Bindings already cleared." );
        }
        this.target = null;

        target.contentFragments = null;
    }
}
