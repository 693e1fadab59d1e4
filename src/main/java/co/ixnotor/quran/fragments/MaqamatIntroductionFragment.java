/*
 * A pager page that inflates one HtmlTextView and fills it with one of two HTML string resources,
 * chosen by the number newInstance stores in the arguments.
 */
package co.ixnotor.quran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import co.ixnotor.quran.R;

/**
 * The maqamat's introduction (number 1) or its important notes (number 2), as HTML in the
 * screen's language.
 */
public class MaqamatIntroductionFragment extends Fragment {

    @BindView(R.id.maqamat_intro)
    HtmlTextView introduction;

    public static MaqamatIntroductionFragment newInstance(int number) {
        Bundle bundle = new Bundle();
        bundle.putInt("key-intro-number", number);
        MaqamatIntroductionFragment fragment = new MaqamatIntroductionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maqamat_introduction, container, false);
        // Binding must come after inflating and before introduction is used, or the field is still
        // null.
        ButterKnife.bind(this, view);

        // The arguments exist when the fragment is made through newInstance; any number other than
        // 2, for example 1, shows the introduction.
        int number = getArguments().getInt("key-intro-number");
        introduction.setHtml(getString(number == 2 ? R.string.maqamat_important_notes
                : R.string.maqamat_introduction));
        return view;
    }
}
