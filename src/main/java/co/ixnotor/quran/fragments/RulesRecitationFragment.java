/*
 * Lists the recitation rule categories and opens one in RulesDetailActivity when selected.
 * onCreateView installs the toolbar as the action bar, hooks a drawer toggle into the activity's
 * drawer and starts a CursorLoader over the rule categories; onLoadFinished turns the rows into
 * RuleSummary items in the chosen language and passes them to the adapter. Without the pro
 * purchase, only the first two positions open; later ones show a dialog that can start the
 * purchase in MainActivity.
 */
package co.ixnotor.quran.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.activities.RulesDetailActivity;
import co.ixnotor.quran.model.RuleSummary;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.view.adapter.RulesAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class RulesRecitationFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, RulesAdapter.OnRuleSelectListener {


    /**
     * Column order matters: onLoadFinished reads the id from index 0 and the English, Arabic and
     * Kurdish titles from indexes 1, 2 and 3.
     */
    private static final String[] COLUMNS = {
            "id",
            "category_en",
            "category_ar",
            "category_ckb",
    };

    @BindView(R.id.rules_recitation_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private RulesAdapter adapter;
    /**
     * Kept so onDestroyView can remove the same listener instance from the drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called before inflating, so the layout is inflated after the language setting is
        // applied.
        co.ixnotor.quran.util.AppUtils.applyLanguage(getActivity());
        View view = inflater.inflate(R.layout.fragment_rules_recitation, container, false);
        ButterKnife.bind(this, view);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);

            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(getString(R.string.rules_of_recitation));
            }

            //Setup Navigation Drawer
            DrawerLayout mDrawerLayout = activity.findViewById(R.id.drawer_layout);
            //Set the toggling button which opens and closes navi. drawer by tapping
            // on the navi.drawer icon
            mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string
                    .navigation_drawer_open, R.string.navigation_drawer_close);
            //Apply the drawer toggle as a DrawerListener
            mDrawerLayout.addDrawerListener(mDrawerToggle);
            // Makes the toolbar icon match the drawer's current open or closed state.
            mDrawerToggle.syncState();
        }

        adapter = new RulesAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Loader id 0 reads every rule category row, with no selection or sort order.
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the toggle that onCreateView added to the activity's drawer.
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).removeDrawerListener(mDrawerToggle);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new CursorLoader(
                getActivity(),
                QuranContract.RuleCategory.CONTENT_URI,
                COLUMNS,
                null,
                null,
                null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // 0 picks the English column, 1 the Arabic column and any other value the Kurdish column.
        int languageIndex = AppPreferences.getInstance(getActivity()).getInt(getString(R.string.language_index_key));

        ArrayList<RuleSummary> rules = new ArrayList<>();

        // Rewinds first, so a cursor that was already read is walked again from its first row.
        data.moveToPosition(-1);
        while (data.moveToNext()) {

            if (languageIndex == 0)
                rules.add(new RuleSummary(data.getString(0), data.getString(1)));
            else if (languageIndex == 1) {
                rules.add(new RuleSummary(data.getString(0), data.getString(2)));
            } else {
                rules.add(new RuleSummary(data.getString(0), data.getString(3)));
            }
        }
        // The list is rebuilt from scratch each time the loader delivers data.
        adapter.setRules(rules);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onRuleSelect(RuleSummary rule, int position) {
        // Positions 0 and 1 are free; from position 2 on, the pro purchase is required.
        if ((!MainActivity.proVersionPurchased) && (position > 1)) {
           showPurchaseDialog();
        } else {
            Intent intent = new Intent(getActivity(), RulesDetailActivity.class);
            // The id is stored as a string in RuleSummary and parsed here, so a non-numeric id
            // would throw NumberFormatException.
            intent.putExtra("id", Integer.parseInt(rule.getId()));
            intent.putExtra("title", rule.getTitle());
            startActivity(intent);
        }

    }

    private void showPurchaseDialog() {
        // Only the positive button has an action; it leads to openPurchase.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.pro_version)
                .content(R.string.pro_version_dialog)
                .positiveText(R.string.dialog_button_purchase)
                .onPositive((dialog, which) -> openPurchase())
                .neutralText(R.string.dialog_button_dismiss)

                .show();

    }

    /**
     * Assumes the host activity is MainActivity, which performs the purchase.
     */
    private void openPurchase() {
        ((MainActivity) getActivity()).purchaseProVersion();
    }
}
