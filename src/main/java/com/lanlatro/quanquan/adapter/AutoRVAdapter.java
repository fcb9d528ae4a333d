package com.lanlatro.quanquan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * RecyclerView adapter base: subclasses give the item layout and bind through a ViewHolder.
 */
public abstract class AutoRVAdapter extends RecyclerView.Adapter<RVHolder> {

    /**
     * Row count comes from this list; subclasses may replace it.
     */
    public List<?> list;
    /**
     * Reuses the AdapterView listener type. The parent argument it receives is always null.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * context is not kept. Only the list is stored, and it is not copied.
     */
    public AutoRVAdapter(Context context, List<?> list) {
        this.list = list;
    }

    @Override
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(onCreateViewLayoutID(viewType), parent, false);
        final RVHolder holder = new RVHolder(view);
        // The listener is read at click time, so it may be set after the rows are bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier inserts or removals shift
                // rows after binding. It is NO_POSITION while the row is being removed.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The id is whatever RecyclerView holds for this row, which is NO_ID unless
                    // stable ids are on.
                    onItemClickListener.onItemClick(null, v, position, holder.getItemId());
                }
            }
        });
        return holder;
    }

    public abstract int onCreateViewLayoutID(int viewType);

    @Override
    public void onBindViewHolder(RVHolder holder, int position) {
        // Subclasses bind through the ViewHolder taken from RVHolder, not through RVHolder itself.
        onBindViewHolder(holder.getViewHolder(), position);
    }

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
