/*
 * Binds a DorvoraFragment1's contentFragments field to the FrameLayout with id content_fragments1
 * under the given root view, and clears it again on the first unbind; a second unbind throws.
 */
package co.dorvora.presentation.wehelpmodule.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.dorvora.R;

public class DorvoraFragment1_ViewBinding implements Unbinder
{
    private DorvoraFragment1 target;

    @UiThread
    public DorvoraFragment1_ViewBinding( DorvoraFragment1 target, View source )
    {
        this.target = target;

        // Throws at bind time when no view has this id or the view is not a FrameLayout, naming
        // the field in the message.
        target.contentFragments = Utils.findRequiredViewAsType( source, R.id.content_fragments1, "field 'contentFragments'", FrameLayout.class );
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DorvoraFragment1 target = this.target;
        if ( target == null )
        {
            throw new IllegalStateException( "Bindings already cleared." );
        }
        this.target = null;

        target.contentFragments = null;
    }
}
