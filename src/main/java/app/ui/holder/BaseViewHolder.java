/*
 * RecyclerView view holder that keeps its item view in a public field for subclasses and adapters.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View view;
    public BaseViewHolder(View view) {
        super(view);
        this.view = view;
    }
}
