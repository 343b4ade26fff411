package ir.prinolix.soren.customviews;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CircularLayoutManager extends RecyclerView.LayoutManager {

    Context context;
    int horizontalOffset ;

    public CircularLayoutManager(Context context,int horizontalOffset) {
        this.context = context;
        this.horizontalOffset = horizontalOffset;
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        horizontalOffset += dx;
        // fill the layout with items
        fill(recycler, state);
        return dx;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // fill the layout with items
        fill(recycler, state);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (recycler != null) { // safety
            // detach and scrap is like a cache for elements before be added to the layout.
            detachAndScrapAttachedViews(recycler);
        }

        for (int position = 0; position < getItemCount(); position++) {

            // get the child view for our position
            View childView = recycler.getViewForPosition(position);

            addView(childView);

            float itemHeight = pxFromDp(context,90f);
            float itemWidth = pxFromDp(context,90f);

            float left = (position * itemWidth) - horizontalOffset;
            float right = left + itemWidth;

            float xCenter = (left + right) / 2f;

            Pair<Integer, Double> yComponent = computeYComponent(xCenter, itemHeight); // yComponent and tangent angle

            float top = yComponent.first;
            float bottom = top + itemHeight;

            double degrees = (180 / Math.PI) * yComponent.second;

            childView.setRotation((float) degrees - 90f); // let's roatate childView
                                                          // we do -90f because we assumed that childView image is vertical.
                                                          // but if our childView image is not vertical and is in any other direction you should change it.

            // calculate measurements for each child
            measureChildWithMargins(childView, (int) itemWidth, (int) itemHeight);

            layoutDecoratedWithMargins(childView, (int) left, (int) top, (int) right, (int) bottom);

        }

        // recycle useless views to save memory
        for (RecyclerView.ViewHolder holder :
                new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    /*
     Compute the y position of an item on the arc and the angle of the tangent
     at that position.
    */
    private Pair<Integer, Double> computeYComponent(float x, float itemHeight) {

        // 1. half of the screen width
        double screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        double halfWidth = screenWidth / 2;

        // 2. radius of the arc that spans the screen width with a height of itemHeight
        double arcRadius = ((itemHeight * itemHeight) + (halfWidth * halfWidth)) / (2 * itemHeight);

        // compute angle (alpha)
        double alpha = Math.acos(halfWidth / arcRadius);

        // angle of the tangent, interpolated across the screen width
        double sweep = (x / screenWidth) * (Math.PI - (alpha * 2));
        double angleOfTangent = alpha + sweep;

        double y = arcRadius - (arcRadius * Math.sin(angleOfTangent));

        return new Pair<>((int) y, angleOfTangent);
    }

    private float pxFromDp(Context context, Float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
