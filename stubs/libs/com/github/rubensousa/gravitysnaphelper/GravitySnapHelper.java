// Stand-in for the outside library com.github.rubensousa:gravitysnaphelper 1.x (not served for
// the support library): snaps a RecyclerView's child to its start or end edge.
package com.github.rubensousa.gravitysnaphelper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {
    private final int gravity;
    private final boolean snapLastItem;
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    public GravitySnapHelper(int gravity) {
        this(gravity, false);
    }

    /**
     * @param gravity      Gravity.START/LEFT/TOP snap the first visible child to the start edge,
     *                     Gravity.END/RIGHT/BOTTOM the last one to the end edge
     * @param snapLastItem whether the last item is snapped too when the list is at its end
     */
    public GravitySnapHelper(int gravity, boolean snapLastItem) {
        // This stub accepts any gravity and snaps to the end for anything but START, LEFT or TOP,
        // unlike the library, which throws IllegalArgumentException for a value other than START,
        // END, TOP or BOTTOM.
        this.gravity = gravity;
        this.snapLastItem = snapLastItem;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance(targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance(targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager);
        return isStart() ? findStartView((LinearLayoutManager) layoutManager, helper)
                : findEndView((LinearLayoutManager) layoutManager, helper);
    }

    private boolean isStart() {
        // Layout direction is ignored here, while the library swaps start and end for a horizontal
        // list in a right-to-left layout.
        return gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP;
    }

    private int distance(View targetView, OrientationHelper helper) {
        if (isStart()) {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    @Nullable
    private View findStartView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return null;
        boolean lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
        if (lastCompletelyVisible && !snapLastItem) return null;
        View child = layoutManager.findViewByPosition(first);
        if (child == null) return null;
        // Snap to this child if more than half of it shows, else to the next one.
        if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
            return child;
        }
        if (lastCompletelyVisible) return child;
        return layoutManager.findViewByPosition(first + 1);
    }

    @Nullable
    private View findEndView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        int last = layoutManager.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) return null;
        boolean firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        if (firstCompletelyVisible && !snapLastItem) return null;
        View child = layoutManager.findViewByPosition(last);
        if (child == null) return null;
        int visible = helper.getTotalSpace() - helper.getDecoratedStart(child);
        if (visible >= helper.getDecoratedMeasurement(child) / 2) {
            return child;
        }
        if (firstCompletelyVisible) return child;
        return layoutManager.findViewByPosition(last - 1);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        return verticalHelper;
    }
}
