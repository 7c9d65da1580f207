/*
 * Stand-in for Realm's RealmRecyclerViewAdapter (see Realm.java): a RecyclerView adapter
 * over an OrderedRealmCollection that, when autoUpdate is set, redraws after each commit.
 */
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {

    private final OrderedRealmCollection<T> data;
    private final boolean autoUpdate;
    /**
     * Any commit of any class redraws all rows; Realm's adapter watches only its collection and
     * notifies changed ranges.
     */
    private final Runnable listener = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (autoUpdate) {
            Realm.addChangeListener(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Realm.removeChangeListener(listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int index) {
        return data.get(index);
    }
}
