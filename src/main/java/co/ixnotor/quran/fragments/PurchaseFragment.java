/*
 * Shows the pro version screen and passes a tap on the purchase button to the hosting
 * MainActivity's purchaseProVersion.
 */
package co.ixnotor.quran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;

public class PurchaseFragment extends Fragment {

    private MainActivity activity;

    /**
     * The activity is kept in this field, not in the arguments bundle, which stays empty.
     */
    public static PurchaseFragment newInstance(MainActivity activity) {
        Bundle args = new Bundle();
        PurchaseFragment fragment = new PurchaseFragment();
        fragment.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pro_version_layout, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Casts the current host, so this works only while the fragment is attached to a MainActivity.
     */
    @OnClick(R.id.purchase)
    public void purchasePro() {
        ((MainActivity) getActivity()).purchaseProVersion();
    }
}
