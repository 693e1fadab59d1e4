/*
 * Lets the user pick a home background from a three-column grid of seventeen drawables, then
 * stores the choice and closes the screen. onCreate binds the RecyclerView and hands the list from
 * backgroundIds to a BackgroundAdapter. The adapter calls back onItemSelected with the picked pos,
 * which is saved to preferences before the activity leaves.
 */
package co.ixnotor.quran.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.view.adapter.BackgroundAdapter;

import java.util.ArrayList;
import java.util.List;

public class BackgroundActivity extends AppCompatActivity implements
        BackgroundAdapter.OnBackgroundSelectedListener {

    @BindView(R.id.rv_background)
    RecyclerView recycler;

    /**
     * Builds the grid's items in a fixed order, from home_bg_0 to home_bg_16. If the adapter
     * reports list positions, a saved value refers to an index here, so reordering or inserting
     * entries changes which background an existing preference points to.
     */
    private List<Integer> backgroundIds() {
        List<Integer> ids = new ArrayList<>();
        ids.add(R.drawable.home_bg_0);
        ids.add(R.drawable.home_bg_1);
        ids.add(R.drawable.home_bg_2);
        ids.add(R.drawable.home_bg_3);
        ids.add(R.drawable.home_bg_4);
        ids.add(R.drawable.home_bg_5);
        ids.add(R.drawable.home_bg_6);
        ids.add(R.drawable.home_bg_7);
        ids.add(R.drawable.home_bg_8);
        ids.add(R.drawable.home_bg_9);
        ids.add(R.drawable.home_bg_10);
        ids.add(R.drawable.home_bg_11);
        ids.add(R.drawable.home_bg_12);
        ids.add(R.drawable.home_bg_13);
        ids.add(R.drawable.home_bg_14);
        ids.add(R.drawable.home_bg_15);
        ids.add(R.drawable.home_bg_16);
        return ids;
    }

    /**
     * Stores pos under the background key and then leaves through onBackPressed, so the previous
     * screen shows again with the new value already saved.
     */
    @Override
    public void onItemSelected(int pos) {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        appPreferences.saveInt(getString(R.string.background_key), pos);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        // Binding has to follow setContentView, because it looks up rv_background in the inflated
        // layout; recycler stays null until this call.
        ButterKnife.bind(this);

        setTitle(R.string.background);

        // Home button shown with a close icon
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The up arrow is replaced by a close icon, and onOptionsItemSelected treats a tap on
            // it like the back key.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        }

        // The grid has three columns, so the seventeen items fill five full rows and a sixth row
        // with two items.
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        BackgroundAdapter adapter = new BackgroundAdapter(this, this);
        adapter.setItems(backgroundIds());
        recycler.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's home item is the close icon; it goes back the same way a selection
            // does, but without saving anything.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
