// Stand-in for the Android support library's LinearLayoutManager (not the real library): tells the
// RecyclerView stand-in to put its items in one column (VERTICAL) or one row (HORIZONTAL).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Any other value means HORIZONTAL; the library throws.
        this.orientation = orientation;
        requestLayout();
    }

    @Override
    boolean vertical() {
        return orientation == VERTICAL;
    }
}
