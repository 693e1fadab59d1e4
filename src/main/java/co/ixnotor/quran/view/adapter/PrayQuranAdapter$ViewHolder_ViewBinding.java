/*
 * Looks up the four child views of a prayer-Quran row by id and stores them in the holder's
 * fields, then clears those fields again on unbind. The constructor does every lookup at once.
 * unbind may run only once: it drops the target before nulling the fields, so a second call finds
 * it null and throws.
 */
package co.ixnotor.quran.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class PrayQuranAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrayQuranAdapter.ViewHolder target;

  public PrayQuranAdapter$ViewHolder_ViewBinding(PrayQuranAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view has another type. The
    // quoted field name goes into that error message.
    target.ayah = Utils.findRequiredViewAsType(source, R.id.pray_quran_ayah_title, "field 'ayah'", TextView.class);
    target.surah = Utils.findRequiredViewAsType(source, R.id.pray_quran_ayah_surah, "field 'surah'", TextView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.pray_quran_play, "field 'play'", ImageView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.pb_pq_download, "field 'downloadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PrayQuranAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ayah = null;
    target.surah = null;
    target.play = null;
    target.downloadProgress = null;
  }
}
