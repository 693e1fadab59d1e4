/*
 * Assigns the HtmlTextView with id maqamat_intro to MaqamatIntroductionFragment's introduction
 * field and clears it on unbind. A missing or mistyped view fails in the constructor, and a second
 * unbind throws.
 */
package co.ixnotor.quran.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MaqamatIntroductionFragment_ViewBinding implements Unbinder {
  private MaqamatIntroductionFragment target;

  public MaqamatIntroductionFragment_ViewBinding(MaqamatIntroductionFragment target,
      View source) {
    this.target = target;

    target.introduction = Utils.findRequiredViewAsType(source, R.id.maqamat_intro, "field 'introduction'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    MaqamatIntroductionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introduction = null;
  }
}
