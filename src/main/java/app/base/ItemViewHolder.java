package app.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseItemAdapter; the row's views are looked up on itemView.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row's position in the adapter, read when it is needed (e.g. in a click listener).
     */
    public int g() {
        return getAdapterPosition();
    }
}
