/*
 * Binds GeneralInfoQuranFragment's toolbar, tab layout and view pager from the inflated layout
 * into its package-private fields.
 */
package co.ixnotor.quran.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

/**
 * Looks up toolbar, tabs and pager in source. unbind() nulls all three and throws IllegalStateException
 * if the bindings were already cleared.
 */
public class GeneralInfoQuranFragment_ViewBinding implements Unbinder
{
  private GeneralInfoQuranFragment target;

  public GeneralInfoQuranFragment_ViewBinding(GeneralInfoQuranFragment target, View source) {
    this.target = target;

    // Each lookup is required. The layout must contain all three ids with these view types, or
    // binding fails during onCreateView.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.fragment_tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.general_info_viewpager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GeneralInfoQuranFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabs = null;
    target.pager = null;
  }
}
