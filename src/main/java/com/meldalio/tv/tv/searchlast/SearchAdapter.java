/*
 * Shows a list of strings as rows, one title text per row, and hands the tapped row's string to a
 * single listener. The ViewHolder inflates the row layout and binds its title view through
 * ButterKnife, while onBindViewHolder fills the text and sets the click handler.
 */
package com.meldalio.tv.tv.searchlast;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.adapter.BaseSimpleRecyclerAdapter;
import com.meldalio.tv.core.functions.Consumer;

final class SearchAdapter extends BaseSimpleRecyclerAdapter<String, RecyclerView.ViewHolder> {
    private Consumer<String> listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @IntRange(from = 0) int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        final String model = getItem(position);
        viewHolder.title.setText(model);
        // The handler captures this row's string, so a tap reports the text just bound even after
        // the holder is reused; the listener field is read at tap time, not at bind time.
        viewHolder.itemView.setOnClickListener(v -> {
            listener.accept(model);
        });

    }

    public void setListener(@Nullable Consumer<String> listener) {
        this.listener = listener;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.title)
        TextView title;

        ViewHolder(@NonNull ViewGroup parent) {
            // Inflating with attachToRoot false uses the parent's layout parameters but leaves
            // attaching the row to the RecyclerView.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_last_program, parent, false));
            ButterKnife.bind(this, itemView);

        }

    }
}
