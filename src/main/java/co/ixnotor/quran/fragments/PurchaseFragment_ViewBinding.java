/*
 * Wires the purchase button in PurchaseFragment's layout to its purchasePro method through a click
 * listener that ignores rapid repeat clicks. unbind removes that listener and the view reference.
 */
package co.ixnotor.quran.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class PurchaseFragment_ViewBinding implements Unbinder {
  private PurchaseFragment target;

  private View purchaseView;

  public PurchaseFragment_ViewBinding(final PurchaseFragment target, View source) {
    this.target = target;

    purchaseView = Utils.findRequiredView(source, R.id.purchase, "method 'purchasePro'");
    purchaseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.purchasePro();
      }
    });
  }

  @Override
  public void unbind() {
    PurchaseFragment target = this.target;
    // Calling unbind twice throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    purchaseView.setOnClickListener(null);
    purchaseView = null;
  }
}
