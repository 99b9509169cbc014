/*
 * Shows the rows of a content provider query as an image grid. The tapped row's uri column goes
 * back to the caller as the "result" extra with RESULT_OK. The caller picks the query URI through
 * the uri_content extra; without it, the files URI under BuildConfig.CONTENT_PROVIDER_URI is
 * queried. The cursor is held by GridViewAdapter and released in onDestroy.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.R;

import java.util.ArrayList;

public class GridStickerActivity extends AppCompatActivity {

    final ArrayList<String> imageItems = new ArrayList<String>();
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    /**
     * Empty means no URI was passed, and getData then uses the default files URI.
     */
    private String uri_content="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_activity);

            Bundle extras = getIntent().getExtras();

        /** WHEN USE ASSETS PROVIDER THE CONTENT URI IS PROVIDED **/
            if(extras!=null)
        if(extras.containsKey("uri_content"))
        {
            uri_content = extras.getString("uri_content", "");
        }
        // Looked up with or without uri_content, so a start without it reaches the files URI
        // fallback in getData.
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The adapter is cursor based, so the item is its cursor moved to the tapped row.
                Cursor cursor =  (Cursor) parent.getItemAtPosition(position);

                int columnIndex = cursor.getColumnIndex("uri");

                String uri_str=cursor.getString(columnIndex);

                    Intent resultIntent  = new Intent();
                    // The caller reads "result". For example, FragmentMain starts this activity
                    // with request code 103 for backgrounds.
                    resultIntent.putExtra("result", uri_str );
                    setResult(RESULT_OK, resultIntent);
                    finish();

            }
        });

        if(getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("external_package"))
            {
                getIntent().getExtras().getString("external_package");
            }
        }

        getData();
    }

    private void getData(){

        final Cursor cursor;

        // For example, FragmentMain passes CONTENT_PROVIDER_URI + "backgrounds/files", which is
        // queried as it is.
        if(uri_content.length()>0)
        {
            cursor = getContentResolver().query(Uri.parse(uri_content),null,null,null,null);
        }else
            cursor = getContentResolver().query(Uri.parse(BuildConfig.CONTENT_PROVIDER_URI + "files"),null,null,null,null);

        // A null cursor from the provider leaves the grid without an adapter, so it shows nothing.
        if (cursor != null){
            gridAdapter = new GridViewAdapter(getApplicationContext(), R.layout.grid_cell_layout,cursor);
            gridView.setAdapter(gridAdapter);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor and drops its content observer.
        if (gridAdapter != null) gridAdapter.changeCursor(null);
    }

    private void track_click_external_app(String package_name)
    {
    }




}
