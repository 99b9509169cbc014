/*
 * Shows sticker folders as tabs in a ViewPager, each page a GridStickerFragment built from the
 * content URI at the same index as the folder title. On resume it either copies the cached lists
 * from PLApplication or starts a folder loader; the first finished load then chains a content
 * loader, and each finished load appends its "folder" and "uri" lists and refreshes the adapter.
 * Static current_tab keeps the selected tab across activity instances, and static lastIntent, when
 * set, is relaunched on create with request code 100. A successful result for that request is
 * passed back to this activity's caller and the activity finishes. The add button opens
 * DownloadStickersFragment as a dialog.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.View.Loaders.LoadContentStickers;
import drarorel.palmeralabs.com.temaplatestickers.View.Loaders.LoadStickers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class TabStickerActivity extends AppCompatActivity  implements
        LoaderManager.LoaderCallbacks<HashMap<String,ArrayList<String>>> {

    /**
     * Static so the selected tab survives recreation; onCreate restores it with setCurrentItem and
     * scrolling updates it.
     */
    public static int current_tab=0;
    /**
     * When non-null, onCreate starts it for result 100; any result other than RESULT_OK with code
     * 100 clears it.
     */
    public static Intent lastIntent=null;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    public ViewPager mViewPager;

    public TabLayout tabLayout;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ArrayList<String> folders_list=new ArrayList<>();
    private ArrayList<String> uri_content_list=new ArrayList<>();
    private boolean adapter_already_loaded_on_finished=false;
    /**
     * Starting loader ids; onResume replaces both with random values whenever the folder cache is
     * empty, and onCreateLoader matches against the current values.
     */
    int id_folfer =123;
    int id_content=456;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_sticker);
        // Relaunched before the layout is set up further, so a pending picker reopens as soon as
        // the activity is created.
        if (lastIntent!=null)
            startActivityForResult(lastIntent,100);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.collapseActionView();
        toolbar.setCollapsible(true);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        ImageButton fab=findViewById(R.id.fab_add_image);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadStickersFragment.newInstance()
                        .show(getSupportFragmentManager().beginTransaction(), "");
            }
        });
        mViewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        mSectionsPagerAdapter=new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so tabs follow
        // folders_list.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(current_tab);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
              // Reads getCurrentItem on every scroll frame instead of using the callback's
              // position, so current_tab tracks the page the pager reports as current.
              current_tab=mViewPager.getCurrentItem();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page fragment rather
        // than only changed ones.
        if (mSectionsPagerAdapter!=null)//Notifies changes
            mSectionsPagerAdapter.notifyDataSetChanged();
        // An empty shared cache means folders must be loaded; otherwise the cached lists are
        // reused without any loader.
        if (PLApplication.folders_list.size()<1) {//Load folder path
            Random r=new Random(System.currentTimeMillis());
            id_folfer =r.nextInt();
            id_content=r.nextInt();
            Loader iniloader = this.getSupportLoaderManager().getLoader( id_folfer);
            // A loader that exists but was reset is restarted, otherwise initLoader creates it;
            // forceLoad starts loading at once either way.
            if (iniloader != null && iniloader.isReset()) {
                getSupportLoaderManager().restartLoader( id_folfer, null, this).forceLoad();
            }
            else
                getSupportLoaderManager().initLoader( id_folfer, null, this).forceLoad();
        }
        else
        {
            // Cleared first so repeated resumes do not append the cached entries twice.
            folders_list.clear();
            uri_content_list.clear();
            folders_list.addAll(PLApplication.folders_list);
            uri_content_list.addAll(PLApplication.uri_content_list);
            mSectionsPagerAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Both loaders are destroyed and others reset, so the next resume starts the
        // folder-then-content chain again from scratch.
        getSupportLoaderManager().destroyLoader(id_folfer);
        getSupportLoaderManager().destroyLoader(id_content);
        others=false;
    }

    @Override
    public Loader<HashMap<String,ArrayList<String>>> onCreateLoader(int id, Bundle args) {
        //Fetching folder list
        if(id== id_folfer)
            return new LoadStickers(this);
        else if (id==id_content)
            return new LoadContentStickers(this);
        // Any id other than the two current ones gets no loader.
        return null;
    }

    boolean others=false;
    @Override
    public void onLoadFinished(Loader<HashMap<String,ArrayList<String>>> loader, HashMap<String,ArrayList<String>>  data) {

        // Results are appended, never replaced, so the folder load and the later content load both
        // add entries; getItem relies on folders_list and uri_content_list staying index-aligned.
        folders_list.addAll(data.get("folder"));
        uri_content_list.addAll(data.get("uri"));
        mSectionsPagerAdapter.notifyDataSetChanged();
        if (loader.getId()== id_folfer)
            System.out.println("ID FOLDERSSSSSSSSSSSSSSSSS");
        else if (loader.getId()==id_content) {
            System.out.println("ID CONTEEEEEEEEEEEEEEEEETN");
            // After the content load the adapter is attached if missing and the tabs are rebuilt
            // from its titles.
            if (mViewPager.getAdapter() == null)
                mViewPager.setAdapter(mSectionsPagerAdapter);
            tabLayout.setTabsFromPagerAdapter(mSectionsPagerAdapter);
        }
        adapter_already_loaded_on_finished=true;
        // others lets only the first finished load start the content loader; once it is true, the
        // content loader's own completion starts nothing further.
        if (!others) {
            others = true;
            Loader iniloader = this.getSupportLoaderManager().getLoader(id_content);
            if (iniloader != null && iniloader.isReset()) {
                getSupportLoaderManager().restartLoader(id_content, null, this).forceLoad();
            } else
                getSupportLoaderManager().initLoader(id_content, null, this).forceLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<HashMap<String,ArrayList<String>>> loader) {
        // A reset drops all pages and both lists, leaving zero tabs until the next load finishes.
        mViewPager.removeAllViews();
        folders_list.clear();
        uri_content_list.clear();
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 100 copies the returned extras into this activity's result
        // and finishes it.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Intent result_intent= new Intent();
            result_intent.putExtras(data.getExtras());
            this.setResult(RESULT_OK, result_intent);
            this.finish();
        }
        else
            lastIntent=null;
    }

    /**
     * A [FragmentStatePagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
                // The page content comes from the URI at the same index as the tab title in
                // folders_list.
                return GridStickerFragment.newInstance(uri_content_list.get(position));
        }

        @Override
        public int getCount() {
            // No folders means zero pages, so the pager shows nothing until a load fills the list.
            if (TabStickerActivity.this.folders_list==null || TabStickerActivity.this.folders_list.size()<=0)
                return 0;
            return folders_list.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions at or past the end of folders_list get the download_app string; with
            // getCount equal to the list size this only covers out-of-range requests.
            if (position>=TabStickerActivity.this.folders_list.size())
                return PLApplication.getStringPL(R.string.download_app);
            return folders_list.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            // Forces every existing page to be treated as removed, so pages are recreated after
            // each notifyDataSetChanged.
            return POSITION_NONE;
        }

    }
}
