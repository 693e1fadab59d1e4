/*
 * Binds the title, description and ayah text views, the image, the play icon and the download
 * progress bar of a MiraclesAdapter holder, and nulls all six on unbind.
 */
package co.ixnotor.quran.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class MiraclesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Target holder; unbind sets this to null, so a later call can tell the bindings are already
   * gone.
   */
  private MiraclesAdapter.ViewHolder target;

  public MiraclesAdapter$ViewHolder_ViewBinding(MiraclesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Required lookup within source: a missing id or a view of another class throws at once,
    // naming the quoted field.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_miracle_title, 
        "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tv_miracle_description, 
        "field 'description'", TextView.class);
    target.ayah = Utils.findRequiredViewAsType(source, R.id.tv_miracle_ayah, 
        "field 'ayah'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.iv_miracle_image, 
        "field 'image'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.iv_miracle_play, 
        "field 'play'", ImageView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.pb_miracle_download,
        "field 'downloadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MiraclesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.ayah = null;
    target.image = null;
    target.play = null;
    target.downloadProgress = null;
  }
}
