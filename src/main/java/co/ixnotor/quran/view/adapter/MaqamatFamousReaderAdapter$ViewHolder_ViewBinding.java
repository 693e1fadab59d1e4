/*
 * Looks up the name and country text views, the reader image, the play icon and the progress bar
 * of a MaqamatFamousReaderAdapter holder, and empties those fields on unbind.
 */
package co.ixnotor.quran.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import co.ixnotor.quran.R;

public class MaqamatFamousReaderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MaqamatFamousReaderAdapter.ViewHolder target;

  public MaqamatFamousReaderAdapter$ViewHolder_ViewBinding(MaqamatFamousReaderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup runs inside source and fails, naming the quoted field, if the id is absent or
    // the view has another type.
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_fr_name, 
        "field 'name'", TextView.class);
    target.country = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_fr_country, 
        "field 'country'", TextView.class);
    target.reader = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_fr_reader, 
        "field 'reader'", ImageView.class);
    target.play = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_fr_play, 
        "field 'play'", ImageView.class);
    // This progress bar id is the one the maqamat rows also use; the search is limited to this
    // row's view, so the shared id does not clash.
    target.downloadProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_maqamat_download,
        "field 'downloadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MaqamatFamousReaderAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.country = null;
    target.reader = null;
    target.play = null;
    target.downloadProgress = null;
  }
}
