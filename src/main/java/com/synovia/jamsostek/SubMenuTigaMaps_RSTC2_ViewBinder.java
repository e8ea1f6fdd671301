/*
 * Lets ButterKnife bind the annotated views of SubMenuTigaMaps_RSTC2 by returning a new view
 * binding for the target.
 */
package com.synovia.jamsostek;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubMenuTigaMaps_RSTC2_ViewBinder implements ViewBinder<SubMenuTigaMaps_RSTC2> {
    @Override
    public Unbinder bind(Finder finder, SubMenuTigaMaps_RSTC2 target, Object source) {
        return new SubMenuTigaMaps_RSTC2_ViewBinding<>(target, finder, source);
    }
}
