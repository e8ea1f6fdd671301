/*
 * Follows the same pattern for the maps_layout views: construction finds four views by id and puts
 * them into the target's fields, and unbind nulls them and drops the target.
 */
package com.synovia.jamsostek;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds SubMenuTigaMaps' @BindView fields to the views of maps_layout (what ButterKnife's compiler would write).
 */
public class SubMenuTigaMaps_ViewBinding<T extends SubMenuTigaMaps> implements Unbinder {
    protected T target;

    public SubMenuTigaMaps_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // Each lookup fails at once on a missing id or a view of another class, and the quoted
        // field name appears in the error text.
        target.layoutDetail = finder.findRequiredViewAsType(source, R.id.linearLayout_maps_detail, "field 'layoutDetail'", LinearLayout.class);
        target.txtNama = finder.findRequiredViewAsType(source, R.id.textView_maps_nama, "field 'txtNama'", TextView.class);
        target.txtJarak = finder.findRequiredViewAsType(source, R.id.textView_maps_jarak, "field 'txtJarak'", TextView.class);
        target.btnNav = finder.findRequiredViewAsType(source, R.id.button_maps_navigation, "field 'btnNav'", Button.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the fields lets the views be collected once the layout is gone, even while the
        // activity object still exists.
        target.layoutDetail = null;
        target.txtNama = null;
        target.txtJarak = null;
        target.btnNav = null;
        target = null;
    }
}
