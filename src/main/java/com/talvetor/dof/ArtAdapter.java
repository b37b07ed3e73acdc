/*
 * Shows a list of Art entries as image rows in a RecyclerView and reports taps to an optional
 * listener. There is only one view type, so each element of the list is cast to Art when bound;
 * the list must therefore hold only Art objects or nulls. Each row's icon is loaded with Picasso
 * from the app's assets, under arts/<path>/<icon>, and the launcher icon is shown until it
 * arrives. The click handler reads the listener when the tap happens, so a listener set after
 * binding still receives taps.
 */
package com.talvetor.dof;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetor.arts.Art;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Objects;

public class ArtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so getItemCount follows later changes to the caller's list once the
     * adapter is notified.
     */
    private final List<Object> items;
    private final Context context;
    /**
     * May stay null; taps are then ignored.
     */
    private ArtAdapter.OnArtClickListener listener;

    public ArtAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the default branch exists, so every view type inflates the i_art row.
        switch (viewType) {
            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.i_art, parent, false);
                return new ArtAdapter.ArtViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so the branch in onBindViewHolder is taken for every position.
        return 0;
    }

    public void setOnArtClickListener(ArtAdapter.OnArtClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ArtAdapter.ArtViewHolder artHolder = (ArtAdapter.ArtViewHolder) holder;
            final Art art = (Art) items.get(position);
            if (art != null) {
                String iconUrl = "file:///android_asset/arts/"+art.getPath()+"/"+art.getIcon();
                RequestCreator rc =  Picasso.get().load(iconUrl);
                // requireNonNull throws if the launcher drawable cannot be resolved, rather than
                // passing null as the placeholder.
                rc.placeholder(Objects.requireNonNull(ContextCompat.getDrawable(context, R.mipmap.ic_launcher)));
                rc.into(artHolder.preview);
            }
            // Set even when art is null, in which case a tap passes null to onArtSelected.
            artHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onArtSelected(art);
                    }
                }
            });
        }
    }

    public interface OnArtClickListener {
        void onArtSelected( Art art );
    }

    public class ArtViewHolder extends RecyclerView.ViewHolder {
        private ImageView preview;

        ArtViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding reuses the view without another search.
            preview = itemView.findViewById(R.id.preview);
        }
    }
}
