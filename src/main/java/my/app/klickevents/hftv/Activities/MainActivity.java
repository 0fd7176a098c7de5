/*
 * Builds the start screen: a two-column grid of six menu cards, plus three buttons that start the
 * live, blog and prayer screens directly. Each card is an Album of a title and a thumbnail, and
 * AlbumsAdapter draws it. What a card opens is left to the adapter, so this list supplies only the
 * titles, the images and the order in which the cards appear.
 */
package my.app.klickevents.hftv.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import my.app.klickevents.hftv.Adapters.AlbumsAdapter;
import my.app.klickevents.hftv.Helpers.Album;
import my.app.klickevents.hftv.R;

/**
 * The start screen: the menu cards, and buttons for the screens that no card opens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The titles must match AlbumsAdapter's switch exactly.
        List<Album> albumList = new ArrayList<>();
        // The grid fills row by row in list order, two cards per row, so TESTIMONIALS and HF
        // MATRIMONY form the first row; MainActivityTest expects exactly this order.
        albumList.add(new Album("TESTIMONIALS", R.drawable.thumb_testimonials));
        albumList.add(new Album("HF MATRIMONY", R.drawable.thumb_matrimony));
        albumList.add(new Album("INBOX", R.drawable.thumb_inbox));
        albumList.add(new Album("CALL - +00 000 0000 000", R.drawable.thumb_call));
        albumList.add(new Album("RESOURCES", R.drawable.thumb_resources));
        albumList.add(new Album("DONATE", R.drawable.thumb_donate));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A span count of 2 lays the six cards out in three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new AlbumsAdapter(this, albumList));

        // These buttons start their screens with no connectivity check, whereas the test expects a
        // card clicked while offline to show the no-internet dialog instead.
        findViewById(R.id.btnLiveTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PlayList.class));
            }
        });
        findViewById(R.id.btnBlogs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Blogs.class));
            }
        });
        findViewById(R.id.btnPrayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Prayer.class));
            }
        });
    }
}
