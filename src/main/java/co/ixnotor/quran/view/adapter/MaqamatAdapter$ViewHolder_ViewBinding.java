/*
 * Connects the name and Source text views, the play icon and the download progress bar of a
 * MaqamatAdapter holder to the inflated row, and releases them on unbind.
 */
package co.ixnotor.quran.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import co.ixnotor.quran.R;

public class MaqamatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MaqamatAdapter.ViewHolder target;

  public MaqamatAdapter$ViewHolder_ViewBinding(MaqamatAdapter.ViewHolder target, View source) {
    this.target = target;

    // Lookups are confined to source; a missing id or wrong view class throws immediately, naming
    // the field.
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_maqam_qarar, 
        "field 'name'", TextView.class);
    target.Source = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_maqam_qarar_title, 
        "field 'Source'", TextView.class);
    target.play = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_maqam_qarar_play, 
        "field 'play'", ImageView.class);
    target.download = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_maqamat_download,
        "field 'download'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MaqamatAdapter.ViewHolder target = this.target;
    // Unbinding a holder that is already cleared is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.Source = null;
    target.play = null;
    target.download = null;
  }
}
