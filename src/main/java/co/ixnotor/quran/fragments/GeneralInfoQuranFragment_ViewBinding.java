package co.ixnotor.quran.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b;

import co.ixnotor.quran.R;

/**
 * Looks up toolbar, tabs and pager in source. a() nulls all three and throws IllegalStateException
 * if the bindings were already cleared.
 */
public class GeneralInfoQuranFragment_ViewBinding implements Unbinder
{
  private GeneralInfoQuranFragment target;

  public GeneralInfoQuranFragment_ViewBinding(GeneralInfoQuranFragment target, View source) {
    this.target = target;

    target.toolbar = b.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = b.a(source, R.id.fragment_tabs, "field 'tabs'", TabLayout.class);
    target.pager = b.a(source, R.id.general_info_viewpager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void a() {
    GeneralInfoQuranFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabs = null;
    target.pager = null;
  }
}
