/*
 * A single grid row: it inflates its row layout into itself and redirects the one-argument addView
 * into that inner LinearLayout, which is where ProductGroup's cells end up. list records views
 * that setList can re-add to the inner layout.
 */
package com.talledex.zjjk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talledex.zjjk.weightformobile.R;

import java.util.ArrayList;

public class ProductGroupHorizontal extends LinearLayout {
    private LinearLayout layout;
    /**
     * addView clears this before adding, so it only ever holds the most recent child; setList
     * replaces it wholesale.
     */
    private ArrayList<View> list;

    public ProductGroupHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductGroupHorizontal(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.prouduct_group, this);
        layout = (LinearLayout) view.findViewById(R.id.product_group);
    }

    private void initDate() {
        View view = View.inflate(getContext(), R.layout.prouduct_group, this);
        layout = (LinearLayout) view.findViewById(R.id.product_group);
        // With a null or empty list the inner layout keeps its current children; otherwise it is
        // cleared and refilled in list order.
        if (null != list && list.size() > 0) {
            layout.removeAllViews();
            for (View myview : list) {
                layout.addView(myview);
            }
        }
    }

    public void setList(ArrayList<View> list) {
        this.list = list;
        initDate();
    }

    @Override
    public void addView(View child) {
        if (null == list) {
            list = new ArrayList<View>();
        }
        list.clear();
        list.add(child);
        layout.addView(child);
    }

    @Override
    public void removeAllViews() {
        // Clears this view's own children as well as the inner row's; list itself is left
        // unchanged.
        super.removeAllViews();
        layout.removeAllViews();
    }

}
