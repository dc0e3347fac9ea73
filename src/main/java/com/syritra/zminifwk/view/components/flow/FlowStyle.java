/*
 * Supplies layout strategies for a RecyclerView: each style builds its layout manager on first
 * attach, installs it on the view, and later reports the last visible adapter position from that
 * manager. Callers pass a RecyclerView to onAttach, which runs init and then setLayoutManager, so
 * getLastVisibleItemPosition returns the base value 0 until a style has been attached.
 */
package com.syritra.zminifwk.view.components.flow;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Arrays;

public class FlowStyle {
    
    public static final int STYLE_1CN = 0;
    public static final int STYLE_2CN = 1;
    public static final int STYLE_1CH1N = 2;

    public interface IFlowStyle {
        
        void onAttach(RecyclerView rv);
        
        void init(Context context);
        
        int getLastVisibleItemPosition();
    }

    /**
     * Here init is only called from onAttach. Each subclass builds a manager only while
     * layoutManager is null, so attaching the same style again reuses the existing manager.
     */
    public abstract static class BaseStyle implements IFlowStyle {

        public RecyclerView.LayoutManager layoutManager;
        
        /**
         * Position bounds read by GridStyle's span lookup on every call, so a change applies on
         * the next layout pass; -1 turns a bound off.
         */
        public int headerSpanEnd = -1;
        public int footerSpanStart = -1;

        @Override
        public void onAttach(RecyclerView rv) {
            // A null view is ignored, leaving the style uninitialised.
            if (rv != null) {
                init(rv.getContext());
                rv.setLayoutManager(layoutManager);
            }
        }
        
        @Override
        public int getLastVisibleItemPosition() {
            return 0;
        }
        
    }

    public static class LinearStyle extends BaseStyle {

        private LinearLayoutManager linearManager;
        
        public LinearStyle() {
        }

        @Override
        public void init(Context context) {
            if (layoutManager == null) {
                linearManager = new LinearLayoutManager(context);
                layoutManager = linearManager;
            }
        }

        @Override
        public int getLastVisibleItemPosition() {
            // linearManager is set only inside init, so a layoutManager assigned from outside
            // before attach leaves this returning the fallback 0.
            if (linearManager != null) {
                return linearManager.findLastVisibleItemPosition();
            } else {
                return super.getLastVisibleItemPosition();
            }
        }
    }

    public static class GridStyle extends BaseStyle {
        
        public GridStyle() {
        }

        @Override
        public void init(Context context) {
            if (layoutManager == null) {
                GridLayoutManager manager = new GridLayoutManager(context, 2);
                layoutManager = manager;
                
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With two spans, headerSpanEnd 1 and footerSpanStart 10, positions 0-1
                        // and 10 onward take one span each, while positions 2-9 fill the whole
                        // row.
                        if (headerSpanEnd >= 0 && position <= headerSpanEnd) {
                            return 1;
                        }
                        if (footerSpanStart >= 0 && position >= footerSpanStart) {
                            return 1;
                        }
                        return 2;
                    }
                });
            }
        }

        @Override
        public int getLastVisibleItemPosition() {
            if (layoutManager != null) {
                return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else {
                return super.getLastVisibleItemPosition();
            }
        }
    }

    public static class StaggeredStyle extends BaseStyle {

        private StaggeredGridLayoutManager staggeredManager;
        public StaggeredStyle() {

        }

        @Override
        public void init(Context context) {
            if (layoutManager == null) {
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL);
                this.staggeredManager = manager;
                layoutManager = manager;
            }
        }

        @Override
        public int getLastVisibleItemPosition() {
            if (staggeredManager != null) {
                // Passing null makes the manager allocate one slot per span; for example [9, 7]
                // sorts to [7, 9] and 9 is returned, and a span showing nothing reports
                // NO_POSITION (-1), which sorting moves to the front.
                int[] last = staggeredManager.findLastVisibleItemPositions(null);
                if (last != null) {
                    if (last.length > 0) {
                        // One position per span; the largest is the last visible item
                        Arrays.sort(last);
                        return last[last.length - 1];
                    }
                }
                // An empty result falls back to 0.
                return super.getLastVisibleItemPosition();
            } else {
                return super.getLastVisibleItemPosition();
            }
        }
    }
}
