/*
 * Looks up four views of maps_layout_rstc by id when the binding is built and stores them in the
 * target's fields; unbind clears them again. The target is held only until unbind, which may be
 * called once.
 */
package com.synovia.jamsostek;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds SubMenuTigaMaps_RSTC2's @BindView fields to the views of maps_layout_rstc (what ButterKnife's compiler would write).
 */
public class SubMenuTigaMaps_RSTC2_ViewBinding<T extends SubMenuTigaMaps_RSTC2> implements Unbinder {
    protected T target;

    public SubMenuTigaMaps_RSTC2_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredViewAsType fails at bind time if a view is missing or is of another type,
        // and the quoted string names the field in that error.
        target.layoutDetail = finder.findRequiredViewAsType(source, R.id.linearLayout_rstc_detail, "field 'layoutDetail'", LinearLayout.class);
        target.txtNama = finder.findRequiredViewAsType(source, R.id.textView_rstc_nama, "field 'txtNama'", TextView.class);
        target.txtJarak = finder.findRequiredViewAsType(source, R.id.textView_rstc_jarak, "field 'txtJarak'", TextView.class);
        target.btnNav = finder.findRequiredViewAsType(source, R.id.button_rstc_navigation, "field 'btnNav'", Button.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.layoutDetail = null;
        target.txtNama = null;
        target.txtJarak = null;
        target.btnNav = null;
        target = null;
    }
}
