/*
 * Adapter that flattens sections into one list. Each section is a header, then its items, then a
 * footer if hasFooterInSection says so. setupIndices builds three parallel arrays that map every
 * flat position to its section, its index within the section and its view type. getItemCount and
 * getItemViewType build these arrays on first use, and a data observer rebuilds them on each
 * change notification. onCreateViewHolder and onBindViewHolder dispatch on those types to the
 * abstract methods for each row kind.
 */
package cn.mm.external.sectionrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组列表适配器：每组一个头部、若干条目和可选的尾部，依次排成一个平铺列表。
 *
 * @param <H> 组头 ViewHolder
 * @param <VH> 条目 ViewHolder
 * @param <F> 组尾 ViewHolder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative view types mark the three row kinds. Subclasses' create methods receive these
     * values as viewType.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /** 平铺位置对应的组号、组内位置和类型，数据变化后重算 */
    private int[] sectionForPosition;
    /**
     * For item rows this holds the item's index within its section; header and footer rows store
     * 0.
     */
    private int[] positionWithinSection;
    private int[] typeForPosition;
    /**
     * Total number of flat rows, valid once the arrays exist.
     */
    private int count;

    public SectionedRecyclerViewAdapter() {
        // Every notify call rebuilds the tables, so later counts, types and binds follow the new
        // section layout.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                setupIndices();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                setupIndices();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                setupIndices();
            }
        });
    }

    private void setupIndices() {
        // The first pass counts rows so the arrays can be sized exactly. A section with 2 items
        // and a footer plus an empty section without one give 4 + 1 = 5 rows.
        count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[count];
        positionWithinSection = new int[count];
        typeForPosition = new int[count];
        int index = 0;
        // The second pass fills rows in display order. In the example above, positions 0 to 3 map
        // to section 0 (header, item 0, item 1, footer) and position 4 to section 1's header.
        for (int s = 0; s < getSectionCount(); s++) {
            index = setPosition(index, s, 0, TYPE_SECTION_HEADER);
            for (int i = 0; i < getItemCountForSection(s); i++) {
                index = setPosition(index, s, i, TYPE_ITEM);
            }
            if (hasFooterInSection(s)) {
                index = setPosition(index, s, 0, TYPE_SECTION_FOOTER);
            }
        }
    }

    /**
     * Writes one row into all three arrays and returns the next free index, which the loops thread
     * through.
     */
    private int setPosition(int index, int section, int position, int type) {
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
        typeForPosition[index] = type;
        return index + 1;
    }

    @Override
    public int getItemCount() {
        // Builds the tables on first use, because the observer only fires on notify calls.
        if (sectionForPosition == null) {
            setupIndices();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (sectionForPosition == null) {
            setupIndices();
        }
        // position must be below count, as RecyclerView guarantees for positions within
        // getItemCount.
        return typeForPosition[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        // Every other type, including TYPE_ITEM, goes to the item factory.
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding reads the arrays without the lazy check; it relies on getItemCount having built
        // them before any bind.
        int section = sectionForPosition[position];
        int type = typeForPosition[position];
        if (type == TYPE_SECTION_HEADER) {
            // Each unchecked cast holds only while the holder made for a row kind is the type
            // expected here for that kind.
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (type == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
