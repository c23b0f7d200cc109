package com.lormevio.sports.fitness.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * Card gallery on a horizontal RecyclerView: each card is narrower than the list so its
 * neighbours peek in at the sides, the list stops on one card at a time, and side cards are
 * shown slightly smaller.
 */
public class CardGallery {
    private static final int PEEK_DP = 30;
    private static final int GAP_DP = 8;
    private static final float SIDE_SCALE = 0.9f;

    /**
     * Sizes the card views of the gallery's adapter.
     */
    public static class CardGalleryHelper {

        public void onCreateView(ViewGroup parent, View itemView) {
            // The width is known once the list has been laid out.
            if (parent.getWidth() > 0) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = parent.getWidth() - 2 * DensityUtils.dp2px(parent.getContext(), PEEK_DP);
                itemView.setLayoutParams(params);
            }
        }

        /**
         * The first and last cards get a wider outer margin so that they can sit in the middle.
         */
        public void onBindView(View itemView, int position, int count) {
            int peek = DensityUtils.dp2px(itemView.getContext(), PEEK_DP);
            int gap = DensityUtils.dp2px(itemView.getContext(), GAP_DP) / 2;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            params.leftMargin = position == 0 ? peek : gap;
            params.rightMargin = position == count - 1 ? peek : gap;
            itemView.setLayoutParams(params);
        }
    }

    /**
     * Makes the list stop on single cards and scales the cards by their distance from the middle.
     */
    public static class CardGalleryAttacher {
        private int startPosition;

        public void setStartPosition(int startPosition) {
            this.startPosition = startPosition;
        }

        public void attachToRecyclerView(final RecyclerView recyclerView) {
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    float center = view.getWidth() / 2f;
                    for (int i = 0; i < view.getChildCount(); i++) {
                        View child = view.getChildAt(i);
                        float childCenter = (child.getLeft() + child.getRight()) / 2f;
                        float fraction = Math.min(1, Math.abs(childCenter - center) / Math.max(1, child.getWidth()));
                        float scale = 1 - (1 - SIDE_SCALE) * fraction;
                        child.setScaleX(scale);
                        child.setScaleY(scale);
                    }
                }
            });
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(startPosition);
            }
        }
    }
}
