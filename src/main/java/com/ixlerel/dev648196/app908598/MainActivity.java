/*
 * Builds the start screen as a grid of text rows, one per entry, each of which runs an action when
 * tapped. Entries are kept in two lists with the same index, titles and actions, filled only
 * through addEntry in onCreate. addScreen turns an activity class into an action that starts it,
 * and the store entries call runIntent on their Googleplay_* classes. The adapter reads both lists
 * by row position, so a title's place in titles decides which action its row runs.
 */
package com.ixlerel.dev648196.app908598;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: one entry per screen of the app and per store link.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Only addEntry adds to titles and actions, always one item to each, so entry i always has
     * titles[i] and actions[i] and the two lists keep the same size.
     */
    private final List<Integer> titles = new ArrayList<>();
    private final List<Runnable> actions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows appear in the order these calls are made, so to move an entry, move its call.
        addScreen(R.string.Audioplayer_1599549719_bd057cd821_activity_title, Audioplayer_1599549719_bd057cd821.class);
        addScreen(R.string.Audioplayer_1599549788_7db13903c4_activity_title, Audioplayer_1599549788_7db13903c4.class);
        addScreen(R.string.Audioplayer_1599549925_47921313ec_activity_title, Audioplayer_1599549925_47921313ec.class);
        addScreen(R.string.Audioplayer_1599549993_cad2fff2f0_activity_title, Audioplayer_1599549993_cad2fff2f0.class);
        addScreen(R.string.Audioplayer_1599550114_e107f7cdf4_activity_title, Audioplayer_1599550114_e107f7cdf4.class);
        addScreen(R.string.Audioplayer_1599550250_6b26e89894_activity_title, Audioplayer_1599550250_6b26e89894.class);
        addScreen(R.string.Audioplayer_1599550328_6ac06bb04e_activity_title, Audioplayer_1599550328_6ac06bb04e.class);
        addScreen(R.string.Audioplayer_1599550444_42ecdd92dd_activity_title, Audioplayer_1599550444_42ecdd92dd.class);
        addScreen(R.string.Audioplayer_1599551109_6227833958_activity_title, Audioplayer_1599551109_6227833958.class);
        addScreen(R.string.Audioplayer_1599551181_e423e5588c_activity_title, Audioplayer_1599551181_e423e5588c.class);
        addScreen(R.string.Audioplayer_1599551662_97d79504f2_activity_title, Audioplayer_1599551662_97d79504f2.class);
        addScreen(R.string.Audioplayer_1599551792_6b0b9cc84e_activity_title, Audioplayer_1599551792_6b0b9cc84e.class);
        addScreen(R.string.Audioplayer_1599551849_e2d56f3d11_activity_title, Audioplayer_1599551849_e2d56f3d11.class);
        addEntry(R.string.Googleplay_1603013948_eb7d56bfcc_title, new Runnable() {
            @Override
            public void run() {
                new Googleplay_1603013948_eb7d56bfcc().runIntent(MainActivity.this);
            }
        });
        addEntry(R.string.Googleplay_1603014061_c2acf40010_title, new Runnable() {
            @Override
            public void run() {
                new Googleplay_1603014061_c2acf40010().runIntent(MainActivity.this);
            }
        });

        // All entries are added before the adapter is set, so the first layout already counts
        // every row.
        DetachingRecyclerView recycler = new DetachingRecyclerView(this);
        // The grid_min_columns integer resource is handed to the layout manager as its column
        // argument.
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, getResources().getInteger(R.integer.grid_min_columns)));
        recycler.setAdapter(new EntryAdapter());
        setContentView(recycler);
    }

    private void addScreen(int titleResId, Class<?> screen) {
        addEntry(titleResId, new Runnable() {
            @Override
            public void run() {
                // screen is the captured parameter, so each row starts the activity class it was
                // added with.
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    private void addEntry(int titleResId, Runnable action) {
        titles.add(titleResId);
        actions.add(action);
    }

    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the
            // inflated row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(titles.get(position));
            // The row's listener is replaced each time it is bound, so a recycled view never keeps
            // an old entry's action.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position is read at tap time, not the position from when the
                    // row was bound.
                    actions.get(holder.getAdapterPosition()).run();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from titles, and actions always has the same size.
            return titles.size();
        }
    }
}
