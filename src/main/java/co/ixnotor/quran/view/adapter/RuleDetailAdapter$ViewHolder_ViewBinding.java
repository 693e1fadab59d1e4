/*
 * Looks up seven views of a rule detail row by id and puts them into the holder's fields: title,
 * subtitle, description, example image, example source, play button and download progress. unbind
 * nulls the same fields so the holder no longer holds the row's views. It may run once only: the
 * target is cleared first, so a second call throws.
 */
package co.ixnotor.quran.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class RuleDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RuleDetailAdapter.ViewHolder target;

  public RuleDetailAdapter$ViewHolder_ViewBinding(RuleDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type. The quoted name is
    // used in that message.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_rule_title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.tv_rule_subtitle, "field 'subTitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tv_rule_description, "field 'description'", TextView.class);
    target.exampleImage = Utils.findRequiredViewAsType(source, R.id.iv_rule_example, "field 'exampleImage'", ImageView.class);
    target.exampleSource = Utils.findRequiredViewAsType(source, R.id.tv_rule_example_source, "field 'exampleSource'", TextView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.iv_player_play, "field 'play'", ImageView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.pb_rule_download, "field 'downloadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RuleDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.description = null;
    target.exampleImage = null;
    target.exampleSource = null;
    target.play = null;
    target.downloadProgress = null;
  }
}
