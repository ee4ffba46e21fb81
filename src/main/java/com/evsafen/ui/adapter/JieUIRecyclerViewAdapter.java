package com.evsafen.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的 Adapter：每一列點擊時呼叫 clickItemViewHolder
 */
public abstract class JieUIRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public JieUIRecyclerViewAdapter(Context context) {
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Replaces the listener on every bind. A subclass that overrides this method must call
        // super to keep row clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so rows moved since binding report their
                // current place.
                int position = holder.getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or the adapter is changing.
                // Such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    clickItemViewHolder(holder, position);
                }
            }
        });
    }

    public void clickItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    }
}
