// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), which the registry
// does not serve: scrolling arithmetic for a grid whose headers take a whole row each.
package com.turingtechnologies.materialscrollbar;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

public class FastScrollerUtil {

    /** A grid adapter with full-row headers. */
    public interface IHeaderAdapter {
        boolean isHeader(int index);

        int getItemCount();

        /** Creates the adapter's HeaderScrollManager for span columns and has it calcData(). */
        void initScrollManager(int span);

        int getHeaderHeight();

        int getRowHeight();
    }

    /** Lets rv's adapter, when it is an IHeaderAdapter, set up its scroll manager for the grid's span. */
    public static void initHeaderScroller(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter instanceof IHeaderAdapter) {
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
            ((IHeaderAdapter) adapter).initScrollManager(span);
        }
    }

    /**
     * Lays the items out in rows as the grid does: a header takes a row of header height, the items
     * after it fill rows of span columns of row height. Answers depths and indices from that.
     */
    public static class HeaderScrollManager {

        private final int span;
        private int[] depths = new int[0];
        private int totalDepth;

        public HeaderScrollManager(int span) {
            this.span = Math.max(1, span);
        }

        /** Measures the adapter's current items; call again after they change. */
        public void calcData(IHeaderAdapter adapter) {
            int count = adapter.getItemCount();
            int headerHeight = adapter.getHeaderHeight();
            int rowHeight = adapter.getRowHeight();
            int[] result = new int[count];
            int depth = 0;
            int column = 0;
            for (int i = 0; i < count; i++) {
                if (adapter.isHeader(i)) {
                    if (column > 0) {
                        depth += rowHeight;
                    }
                    result[i] = depth;
                    depth += headerHeight;
                    column = 0;
                } else {
                    result[i] = depth;
                    column++;
                    if (column == span) {
                        depth += rowHeight;
                        column = 0;
                    }
                }
            }
            if (column > 0) {
                depth += rowHeight;
            }
            depths = result;
            totalDepth = depth;
        }

        public int getDepthForItem(int index) {
            if (depths.length == 0) {
                return 0;
            }
            return depths[Math.max(0, Math.min(index, depths.length - 1))];
        }

        public int getTotalDepth() {
            return totalDepth;
        }

        /** The first item of the row at progress (0 to 1) of the total depth. */
        public int getItemIndexForScroll(float progress) {
            if (depths.length == 0) {
                return 0;
            }
            int target = Math.round(Math.max(0f, Math.min(1f, progress)) * totalDepth);
            int index = Arrays.binarySearch(depths, target);
            if (index < 0) {
                index = Math.max(0, -index - 2);
            }
            // Several items share a row's depth: step back to the first of them.
            while (index > 0 && depths[index - 1] == depths[index]) {
                index--;
            }
            return index;
        }
    }
}
