/*
 * Fills the background and tick image views of a BackgroundAdapter holder from its item view, and
 * nulls them again on unbind.
 */
package co.ixnotor.quran.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class BackgroundAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BackgroundAdapter.ViewHolder target;

  public BackgroundAdapter$ViewHolder_ViewBinding(BackgroundAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches only source and fails at once, naming the quoted field, if the id is
    // absent or the view is not an ImageView.
    target.background = Utils.findRequiredViewAsType(source, R.id.iv_background, 
        "field 'background'", ImageView.class);
    target.tick = Utils.findRequiredViewAsType(source, R.id.iv_tick, "field 'tick'", ImageView.class);
  }

  @Override
  public void unbind() {
    BackgroundAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.tick = null;
  }
}
