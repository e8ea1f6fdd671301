/*
 * Lets ButterKnife bind SubMenuTigaMaps views by returning a new SubMenuTigaMaps_ViewBinding for
 * the given target.
 */
package com.synovia.jamsostek;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubMenuTigaMaps_ViewBinder implements ViewBinder<SubMenuTigaMaps> {
    @Override
    public Unbinder bind(Finder finder, SubMenuTigaMaps target, Object source) {
        return new SubMenuTigaMaps_ViewBinding<>(target, finder, source);
    }
}
