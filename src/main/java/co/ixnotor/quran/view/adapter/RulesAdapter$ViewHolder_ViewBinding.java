/*
 * Looks up a rule list row's name text and its pro-version badge by id and stores them in the
 * holder. unbind nulls both fields. The target is cleared first, so a second unbind throws.
 */
package co.ixnotor.quran.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class RulesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RulesAdapter.ViewHolder target;

  public RulesAdapter$ViewHolder_ViewBinding(RulesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type.
    target.ruleName = Utils.findRequiredViewAsType(source, R.id.rule_name_list_item, "field 'ruleName'", TextView.class);
    target.proVersion = Utils.findRequiredViewAsType(source, R.id.iv_pro_version, "field 'proVersion'", ImageView.class);
  }

  @Override
  public void unbind() {
    RulesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ruleName = null;
    target.proVersion = null;
  }
}
