/*
 * Assigns the HtmlTextView with id tv_miracle_introduction to MiraclesIntroductionFragment's
 * textView field and clears it on unbind. A missing or mistyped view fails in the constructor, and
 * a second unbind throws.
 */
package co.ixnotor.quran.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MiraclesIntroductionFragment_ViewBinding implements Unbinder {
  private MiraclesIntroductionFragment target;

  public MiraclesIntroductionFragment_ViewBinding(MiraclesIntroductionFragment target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_miracle_introduction, "field 'textView'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    MiraclesIntroductionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
