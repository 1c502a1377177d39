// Stand-in for the Android support library's RecyclerView (not the real library). Lists here are
// small, so it keeps a view for every item: on setAdapter and notifyDataSetChanged it makes (or, for
// a recyclable holder of the same type at the same place, reuses) a ViewHolder per item and binds
// it, then lays the items out in one column or row, or in a grid, after their decorations' offsets,
// and scrolls them with a drag along the list.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        /** Every change here rebinds all items in place, so stable ids change nothing. */
        public void setHasStableIds(boolean hasStableIds) {
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                // The items are rebuilt and bound here at once, while the support library only
                // marks the data as changed and rebinds on its next layout pass.
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;
        private int viewType;
        private boolean recyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return position;
        }

        /** A holder that is not recyclable is not bound again: the next change makes a new one. */
        public final void setIsRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }
    }

    /** How the items are arranged; see LinearLayoutManager and GridLayoutManager. */
    public abstract static class LayoutManager {
        private RecyclerView recyclerView;

        void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }

        boolean vertical() {
            return true;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    public abstract static class ItemDecoration {
        /** Space to leave around the item's view, in px. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        /** Draws under the items. */
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    public static class LayoutParams extends MarginLayoutParams {
        private ViewHolder holder;
        private final Rect offsets = new Rect();
        private int mainStart;
        private int crossStart;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private final Rect offset = new Rect();
    private int contentLength;
    private final int touchSlop;
    private float downPos;
    private float lastPos;
    private boolean dragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        scrollTo(0, 0);
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A null layout manager fails here, unlike the support library, which accepts null and
        // then lays nothing out.
        layoutManager.recyclerView = this;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    /** All items are laid out each time here, so a fixed size saves nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public int getChildAdapterPosition(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams && ((LayoutParams) lp).holder != null ? ((LayoutParams) lp).holder.position : -1;
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        List<ViewHolder> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(((LayoutParams) getChildAt(i).getLayoutParams()).holder);
        }
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < old.size() ? old.get(i) : null;
            if (holder == null || !holder.recyclable || holder.viewType != type) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
            }
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
                    : lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            params.holder = holder;
            addView(holder.itemView, -1, params);
        }
    }

    private boolean vertical() {
        // With no layout manager the items are laid out here as one column; the support library
        // skips layout instead.
        return layoutManager == null || layoutManager.vertical();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = vertical();
        int spanCount = layoutManager == null ? 1 : layoutManager.spanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int cross = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? -1
                : Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding);
        int mainStart = 0;
        int lineLength = 0;
        int span = 0;
        int maxCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int size = layoutManager == null ? 1 : Math.max(1, layoutManager.spanSize(lp.holder.position));
            if (span > 0 && span + size > spanCount) {
                mainStart += lineLength;
                lineLength = 0;
                span = 0;
            }
            lp.offsets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                offset.setEmpty();
                decoration.getItemOffsets(offset, child, this, state);
                lp.offsets.left += offset.left;
                lp.offsets.top += offset.top;
                lp.offsets.right += offset.right;
                lp.offsets.bottom += offset.bottom;
            }
            int horizontal = lp.offsets.left + lp.offsets.right + lp.leftMargin + lp.rightMargin;
            int verticalSpace = lp.offsets.top + lp.offsets.bottom + lp.topMargin + lp.bottomMargin;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            lp.crossStart = cross < 0 ? 0 : cross * span / spanCount;
            int cell = cross < 0 ? 0 : cross * (span + size) / spanCount - lp.crossStart;
            int cellSpec = cross < 0 ? unspecified : MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, horizontal, lp.width),
                        getChildMeasureSpec(unspecified, verticalSpace, lp.height));
            } else {
                child.measure(getChildMeasureSpec(unspecified, horizontal, lp.width),
                        getChildMeasureSpec(cellSpec, verticalSpace, lp.height));
            }
            lp.mainStart = mainStart;
            int width = child.getMeasuredWidth() + horizontal;
            int height = child.getMeasuredHeight() + verticalSpace;
            lineLength = Math.max(lineLength, vertical ? height : width);
            maxCross = Math.max(maxCross, lp.crossStart + (vertical ? width : height));
            span += size;
        }
        contentLength = mainStart + lineLength;
        if (vertical) {
            setMeasuredDimension(resolveSize(maxCross + crossPadding, widthSpec),
                    resolveSize(contentLength + getPaddingTop() + getPaddingBottom(), heightSpec));
        } else {
            setMeasuredDimension(resolveSize(contentLength + getPaddingLeft() + getPaddingRight(), widthSpec),
                    resolveSize(maxCross + crossPadding, heightSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = vertical();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.offsets.left + lp.leftMargin + (vertical ? lp.crossStart : lp.mainStart);
            int top = getPaddingTop() + lp.offsets.top + lp.topMargin + (vertical ? lp.mainStart : lp.crossStart);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        scrollAlong(0);
    }

    private int maxScroll() {
        return vertical() ? Math.max(0, contentLength + getPaddingTop() + getPaddingBottom() - getHeight())
                : Math.max(0, contentLength + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    /** Scrolls along the list by delta px, within the content. */
    private void scrollAlong(int delta) {
        if (vertical()) {
            // Scrolling uses the View's own scroll position, so a caller's scrollTo moves the list
            // in this stub, whereas the support library's RecyclerView ignores scrollTo and only
            // logs a warning.
            scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + delta)));
        } else {
            scrollTo(Math.max(0, Math.min(maxScroll(), getScrollX() + delta)), 0);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? getHeight() + maxScroll() : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : getWidth() + maxScroll();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(c, this, state);
        }
    }

    private float position(MotionEvent e) {
        return vertical() ? e.getY() : e.getX();
    }

    /** Handles a touch; true once it has become a drag along the list. */
    private boolean drag(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = position(e);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && maxScroll() > 0 && Math.abs(position(e) - downPos) > touchSlop) {
                    dragging = true;
                    lastPos = position(e);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    int delta = (int) (lastPos - position(e));
                    lastPos -= delta;
                    scrollAlong(delta);
                }
                break;
            // Lifting the finger ends the drag with no fling, unlike the support library, which
            // flings the list with the release velocity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        // Every touch is claimed here, even with no layout manager or nothing to scroll; in those
        // cases the support library returns false.
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
