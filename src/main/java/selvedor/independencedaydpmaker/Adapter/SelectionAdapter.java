/*
 * Backs a list view with rows inflated from one layout, filled by the subclass's bind, and tinted
 * when their position is marked. items is the caller's own list reference, so the subclasses'
 * removals change the caller's list too. Marks are kept by position, and every change to them
 * redraws the list.
 */
package selvedor.independencedaydpmaker.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import selvedor.independencedaydpmaker.R;

/**
 * A list of rows (a title, a detail and a size) over the very list it is given, with rows marked as selected.
 */
abstract class SelectionAdapter<T> extends BaseAdapter {
    final List<T> items;
    private final Context context;
    /**
     * Marks hold positions, not items, so they stay on the same indices when rows are removed,
     * until endSelection clears them.
     */
    private final Set<Integer> selected = new HashSet<>();

    SelectionAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract void bind(T item, TextView title, TextView detail, TextView size);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when a row before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; bind and the background below both overwrite it, so
        // no earlier item's text or tint stays on it.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        bind(items.get(position), (TextView) row.findViewById(R.id.row_title),
                (TextView) row.findViewById(R.id.row_detail), (TextView) row.findViewById(R.id.row_size));
        // Every row gets a background, marked or not, because a reused row may still carry the
        // tint of the position it showed before.
        row.setBackgroundColor(selected.contains(position)
                ? context.getResources().getColor(R.color.row_selected) : Color.TRANSPARENT);
        return row;
    }

    public void setSelection(int position, boolean checked) {
        if (checked) {
            selected.add(position);
        } else {
            selected.remove(position);
        }
        notifyDataSetChanged();
    }

    public void endSelection() {
        selected.clear();
        notifyDataSetChanged();
    }
}
