// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), which the registry
// does not serve: an adapter that measures its own list, so the scroll bar maps thumb positions to
// items through it instead of through the RecyclerView's estimate.
package com.turingtechnologies.materialscrollbar;

public interface ICustomScroller {

    /** Pixels from the top of the list to the top of the item at index. */
    int getDepthForItem(int index);

    /** The index of the item at progress (0 to 1) of the list's height. */
    int getItemIndexForScroll(float progress);

    /** The height of the whole list in pixels. */
    int getTotalDepth();
}
