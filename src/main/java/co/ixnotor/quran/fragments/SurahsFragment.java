/*
 * Shows the list of surahs. onCreateView applies the language, sets up a RecyclerView with a
 * SurahAdapter and starts a CursorLoader over the surahs content URI. When the cursor arrives,
 * onLoadFinished turns each row into a Surah named in the language picked by a stored preference
 * index and gives the list to the adapter. Tapping a surah opens QuranPagerActivity at that
 * surah's page.
 */
package co.ixnotor.quran.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.QuranPagerActivity;
import co.ixnotor.quran.model.Surah;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.SurahAdapter;

import java.util.ArrayList;
import java.util.List;

public class SurahsFragment extends Fragment
    implements LoaderManager.LoaderCallbacks<Cursor>, SurahAdapter.OnSurahClickListener {

  @BindView(R.id.quran_recyler_view)
  RecyclerView recyclerView;

  /**
   * This is the projection passed to the loader. onLoadFinished looks columns up by these names,
   * so a name left out here gives index -1 there.
   */
  private final static String[] QuranColumns = {
      "id",
      "surah_en",
      "surah_ar",
      "surah_ckb",
      "surah_number",
      "ayah_number",
      "juz_number",
      "page"
  };

  /**
   * This loader id only has to be unique within this fragment's LoaderManager.
   */
  private static final int QURAN_LOADER = 2;

  private SurahAdapter adapter;

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return new CursorLoader(getActivity(),
        QuranContract.Surahs.CONTENT_URI,
        QuranColumns,
        null,
        null,
        null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppUtils.applyLanguage(getActivity());
    View view = inflater.inflate(R.layout.fragment_surahs, container, false);
    ButterKnife.bind(this, view);
    adapter = new SurahAdapter(getActivity(), this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    recyclerView.setAdapter(adapter);
    // initLoader reuses an existing loader with this id, for example after a configuration change,
    // and delivers its last cursor to onLoadFinished again.
    getLoaderManager().initLoader(QURAN_LOADER, null, this);
    return view;
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    List<Surah> surahList = new ArrayList<>();
    int surahEnIndex = data.getColumnIndex("surah_en");
    int surahArIndex = data.getColumnIndex("surah_ar");
    int surahCkbIndex = data.getColumnIndex("surah_ckb");
    int surahNumIndex = data.getColumnIndex("surah_number");
    int ayahNumIndex = data.getColumnIndex("ayah_number");
    int juzNumIndex = data.getColumnIndex("juz_number");
    int pageNumIndex = data.getColumnIndex("page");
    // Index 0 picks the surah_en name and 1 picks surah_ar. Any other value, for example 2, falls
    // through to surah_ckb.
    int languageIndex =
        AppPreferences.getInstance(getActivity()).getInt(getString(R.string.language_index_key));
    // The cursor is rewound first because a cursor delivered again may already sit past its last
    // row from an earlier pass.
    data.moveToPosition(-1);
    while (data.moveToNext()) {
      if (languageIndex == 0) {
        Surah surah = new Surah(data.getString(surahEnIndex), data.getInt(surahNumIndex),
            data.getInt(juzNumIndex), 0, data.getInt(pageNumIndex));
        surahList.add(surah);
      } else if (languageIndex == 1) {
        Surah surah = new Surah(data.getString(surahArIndex), data.getInt(surahNumIndex),
            data.getInt(juzNumIndex), 0, data.getInt(pageNumIndex));
        surahList.add(surah);
      } else {
        Surah surah = new Surah(data.getString(surahCkbIndex), data.getInt(surahNumIndex),
            data.getInt(juzNumIndex), 0, data.getInt(pageNumIndex));
        surahList.add(surah);
      }
    }
    // Each load replaces the adapter's whole list with a freshly built one.
    adapter.setSurahs(surahList);
  }

  @Override
  public void onSurahClick(Surah surah) {
    Intent intent = new Intent(getActivity(), QuranPagerActivity.class);
    // The extra carries the value read from the "page" column for this surah.
    intent.putExtra("page-id", surah.getPageNumber());
    startActivity(intent);
  }
}
