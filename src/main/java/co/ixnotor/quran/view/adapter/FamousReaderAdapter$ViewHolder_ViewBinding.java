/*
 * Assigns the name and country text views, the reciter image, the play icon and the download
 * progress bar of a FamousReaderAdapter holder, and clears all five on unbind.
 */
package co.ixnotor.quran.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import co.ixnotor.quran.R;

public class FamousReaderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a repeated unbind is caught.
   */
  private FamousReaderAdapter.ViewHolder target;

  public FamousReaderAdapter$ViewHolder_ViewBinding(FamousReaderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup searches only source and fails, naming the quoted field, if the id is
    // missing or the view has the wrong type.
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_fr_name, 
        "field 'name'", TextView.class);
    target.country = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_fr_country, 
        "field 'country'", TextView.class);
    target.imageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_fr_image, 
        "field 'imageView'", ImageView.class);
    target.play = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_fr_play_audio, 
        "field 'play'", ImageView.class);
    target.downloadProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_fr_download,
        "field 'downloadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FamousReaderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.country = null;
    target.imageView = null;
    target.play = null;
    target.downloadProgress = null;
  }
}
