/*
 * Pins a section header over the top of a RecyclerView. On each onDraw, the first visible child's
 * adapter position picks a header id through StickyHeaderAdapter. A new header view is then
 * inflated, bound, measured to the parent's width and drawn. If the child under the header's
 * bottom edge is itself a header, the pinned one is drawn shifted up so the incoming header pushes
 * it away.
 */
package com.elmeno.app.gallery.core

import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class StickyHeaderDecoration(private val mListener: StickyHeaderAdapter) : RecyclerView.ItemDecoration() {

    /**
     * Set by inflateHeader on each draw. onDraw draws only when the id is above -1, so a negative
     * id from the adapter hides the header.
     */
    private var mCurrentHeaderId = -1

    public interface StickyHeaderAdapter {
        fun getHeaderId(position: Int): Int
        fun getHeaderLayout(headerId: Int): Int
        fun bindHeader(header: View, position: Int)
        fun isHeader(position: Int): Boolean
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // getChildAt returns null when no children are laid out, so nothing is drawn.
        val topChild = parent.getChildAt(0) ?: return

        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) return

        val headerView = inflateHeader(topChildPosition, parent)
        if (mCurrentHeaderId > -1) {
            // measure and lay out the header view
            measureAndLayout(parent, headerView)
            val hv = findHeaderView(parent, headerView.bottom)
            // If the view under the header's bottom is a header, draw the pinned one pushed by it
            if (mListener.isHeader(hv?.let { parent.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION)) {
                if (hv != null) drawPinnedHeader(c, headerView, hv)
            } else {
                // Otherwise draw the header at the top
                drawHeader(c, headerView)
            }
        }
    }

    private fun inflateHeader(position: Int, view: RecyclerView): View {
        mCurrentHeaderId = mListener.getHeaderId(position)
        val layoutResId = mListener.getHeaderLayout(mCurrentHeaderId)
        val header = LayoutInflater.from(view.context).inflate(layoutResId, view, false)
        mListener.bindHeader(header, mCurrentHeaderId)
        return header
    }

    private fun drawHeader(c: Canvas, header: View) {
        c.save()
        c.translate(0f, 0f)
        header.draw(c)
        c.restore()
    }

    private fun drawPinnedHeader(c: Canvas, header: View, nextHeader: View) {
        c.save()
        // Example: next header top 30 and pinned height 48 give a shift of -18, so the pinned
        // header's bottom meets the next header's top.
        c.translate(0f, (nextHeader.top - header.height).toFloat())
        header.draw(c)
        c.restore()
    }

    private fun findHeaderView(view: RecyclerView, y: Int): View? {
        val count = view.childCount
        for (layoutPos in 0 until count) {
            val child = view.getChildAt(layoutPos)
            // Top is inclusive and bottom exclusive, so a y equal to one child's bottom matches
            // the child below it.
            if (child.bottom > y && child.top <= y) {
                return child
            }
        }
        return null
    }

    private fun measureAndLayout(parent: ViewGroup, header: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width,
            View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
            parent.paddingLeft + parent.paddingRight,
            header.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
            parent.paddingTop + parent.paddingBottom,
            header.layoutParams.height)

        header.measure(childWidth, childHeight)
        // Laying out at the origin makes header.bottom equal its measured height, which onDraw
        // uses to probe the child below.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }
}
