// Stand-in for androidx recyclerview-selection SelectionTracker (not served by the registry): tap-to-select with predicate, observers and adapter refresh.
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionTracker<K> {
    public static final String SELECTION_CHANGED_MARKER = "Selection-Changed";

    public abstract boolean select(K key);

    public abstract boolean deselect(K key);

    public abstract boolean isSelected(K key);

    public abstract Selection<K> getSelection();

    public abstract boolean hasSelection();

    public abstract boolean clearSelection();

    public abstract void addObserver(SelectionObserver<K> observer);

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {}

        public void onSelectionRefresh() {}

        public void onSelectionChanged() {}

        public void onSelectionRestored() {}
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    public static final class Builder<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private SelectionPredicate<K> predicate = new SelectionPredicate<K>() {
            public boolean canSetStateForKey(K key, boolean nextState) { return true; }

            public boolean canSetStateAtPosition(int position, boolean nextState) { return true; }

            public boolean canSelectMultiple() { return true; }
        };

        /**
         * selectionId and storage are ignored, so nothing is saved or restored and
         * onSelectionRestored is never called; the library's builder uses them to keep the
         * selection across saved instance state.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            Tracker<K> tracker = new Tracker<>(recyclerView, keyProvider, predicate);
            GestureDetector detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
                    if (details == null || details.getSelectionKey() == null) return false;
                    if (!predicate.canSetStateAtPosition(details.getPosition(), true)) return false;
                    return tracker.select(details.getSelectionKey());
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    detector.onTouchEvent(e);
                    return false;
                }
            });
            return tracker;
        }
    }

    private static final class Tracker<K> extends SelectionTracker<K> {
        private final Selection<K> selection = new Selection<>();
        private final List<SelectionObserver<K>> observers = new ArrayList<>();
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final SelectionPredicate<K> predicate;

        Tracker(RecyclerView recyclerView, ItemKeyProvider<K> keyProvider, SelectionPredicate<K> predicate) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.predicate = predicate;
        }

        @Override
        public boolean select(K key) {
            if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) return false;
            if (!predicate.canSelectMultiple() && hasSelection()) {
                for (K old : new ArrayList<>(selection.keys)) {
                    selection.keys.remove(old);
                    itemChanged(old, false);
                }
                selectionChanged();
            }
            selection.keys.add(key);
            itemChanged(key, true);
            selectionChanged();
            return true;
        }

        @Override
        public boolean deselect(K key) {
            if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) return false;
            selection.keys.remove(key);
            itemChanged(key, false);
            selectionChanged();
            return true;
        }

        @Override
        public boolean isSelected(K key) {
            return selection.contains(key);
        }

        @Override
        public Selection<K> getSelection() {
            return selection;
        }

        @Override
        public boolean hasSelection() {
            return !selection.isEmpty();
        }

        @Override
        public boolean clearSelection() {
            if (!hasSelection()) return false;
            for (K old : new ArrayList<>(selection.keys)) {
                selection.keys.remove(old);
                itemChanged(old, false);
            }
            selectionChanged();
            return true;
        }

        @Override
        public void addObserver(SelectionObserver<K> observer) {
            observers.add(observer);
        }

        private void itemChanged(K key, boolean selected) {
            for (SelectionObserver<K> o : new ArrayList<>(observers)) o.onItemStateChanged(key, selected);
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            int position = keyProvider.getPosition(key);
            if (adapter != null && position != RecyclerView.NO_POSITION && position < adapter.getItemCount()) {
                adapter.notifyItemChanged(position, SELECTION_CHANGED_MARKER);
            }
        }

        private void selectionChanged() {
            for (SelectionObserver<K> o : new ArrayList<>(observers)) o.onSelectionChanged();
        }
    }
}
