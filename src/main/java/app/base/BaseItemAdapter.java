package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: a subclass names the row layout and binds one item
 * to its row. An optional header row (a layout id) comes before the items, and a click on a row
 * goes to the item click listener with the item's position.
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEADER = -1;

    public Context context;
    public List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int headViewId;
    private OnHeaderViewCreator onHeaderViewCreator;
    private OnHeadViewBinder onHeadViewBinder;

    public abstract int getLayoutResId(int viewType);

    /**
     * item is null for rows past the end of data (a subclass that shows more rows than items,
     * e.g. an "add" cell).
     */
    public abstract void onBindItem(ItemViewHolder holder, View itemView, T item);

    public List<T> getData() {
        return data;
    }

    /**
     * Rows shown for the items; a subclass may show more (or fewer) than data holds.
     */
    public int getDataItemCount() {
        return data.size();
    }

    private int getHeaderCount() {
        return headViewId != 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        return 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        if (viewType == TYPE_HEADER) {
            View headView = LayoutInflater.from(context).inflate(headViewId, parent, false);
            if (onHeaderViewCreator != null) {
                onHeaderViewCreator.onHeaderViewCreated(headView);
            }
            return new ItemViewHolder(headView);
        }
        View itemView = LayoutInflater.from(context).inflate(getLayoutResId(viewType), parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            if (onHeadViewBinder != null) {
                onHeadViewBinder.onHeadViewBound(holder, holder.itemView);
            }
            return;
        }
        int dataPosition = position - getHeaderCount();
        T item = dataPosition < data.size() ? data.get(dataPosition) : null;
        if (onItemClickListener != null) {
            // Set before onBindItem, so a row that sets its own click listener keeps it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clicked = holder.getAdapterPosition() - getHeaderCount();
                    if (clicked >= 0 && onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, clicked);
                    }
                }
            });
        }
        onBindItem(holder, holder.itemView, item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A layout id of 0 means no header row.
     */
    public void setHeadView(int headViewId) {
        this.headViewId = headViewId;
    }

    public void setOnHeaderViewCreator(OnHeaderViewCreator onHeaderViewCreator) {
        this.onHeaderViewCreator = onHeaderViewCreator;
    }

    public void setOnHeadViewBinder(OnHeadViewBinder onHeadViewBinder) {
        this.onHeadViewBinder = onHeadViewBinder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnHeaderViewCreator {
        void onHeaderViewCreated(View headerView);
    }

    public interface OnHeadViewBinder {
        void onHeadViewBound(ItemViewHolder holder, View headerView);
    }
}
