/*
 * Lists the titles from main_entry_titles. A tap opens the link at the same index of
 * main_entry_links through FeatureFlags.openMivorioUri. The two arrays are paired by position, so
 * they must keep the same order, and the links array must be at least as long as the titles.
 */
package com.mivorio.dev677517.app704045;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start screen: the app's screens and actions, each opened through its mivorio:// link.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final String[] titles = getResources().getStringArray(R.array.main_entry_titles);
        final String[] links = getResources().getStringArray(R.array.main_entry_links);
        RecyclerView entries = findViewById(R.id.entries);
        entries.setLayoutManager(new LinearLayoutManager(this));
        entries.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(titles[position]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not captured at bind, so a rebound
                        // holder opens its current entry. The boolean result is ignored, so an
                        // unknown link does nothing.
                        FeatureFlags.openMivorioUri(MainActivity.this, Uri.parse(links[holder.getAdapterPosition()]));
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The count comes only from the titles array.
                return titles.length;
            }
        });
    }
}
