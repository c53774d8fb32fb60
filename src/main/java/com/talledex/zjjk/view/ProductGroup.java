/*
 * Lays out views from an Adapter as a grid: setAdapter inflates the container and builds one
 * ProductGroupHorizontal row per columnNum items, filling the rows in adapter order. setColumnNum
 * does not rebuild, so it must be called before setAdapter to take effect.
 */
package com.talledex.zjjk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talledex.zjjk.weightformobile.R;

import java.util.ArrayList;
import java.util.List;

public class ProductGroup extends LinearLayout {
    private LinearLayout layout;
    private int propductNum;
    private int columnNum = 4;//设置默认每行显示四列
    /**
     * Row count, rounded up so that a partial last row still gets a row.
     */
    private int lineNum;
    private List<ProductGroupHorizontal> list;

    public ProductGroup(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Supplies the cells: getCount items, fetched by position from 0 to getCount() - 1.
     */
    public interface Adapter {
        //提供view的方法
        public View getView(int poistion);

        //提供view的个数的方法
        public int getCount();
    }

    private Adapter adapter;

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        View view = View.inflate(getContext(), R.layout.product_all_group, this);
        layout = (LinearLayout) view.findViewById(R.id.product_all_group);
        initDate();
    }

    /**
     * A zero or negative count is rejected, since it would make the row count divide by zero.
     */
    public void setColumnNum(int num) {
        if (num <= 0) {
            throw new RuntimeException("列数必须大于0");
        }
        this.columnNum = num;
    }

    private void initDate() {

        // With a count of zero or less the container is just emptied and no rows are made.
        propductNum = adapter.getCount();
        //移除所有的组件view
        layout.removeAllViews();
        int viewIndex = 0;
        if (propductNum > 0) {
            // Ceiling division: 10 items in 4 columns give 2 full rows plus 1 row of 2, so 3 rows.
            if (propductNum % columnNum == 0) {
                lineNum = propductNum / columnNum;
            } else {
                lineNum = propductNum / columnNum + 1;
            }
            list = new ArrayList<ProductGroupHorizontal>();
            for (int i = 0; i < lineNum; i++) {
                ProductGroupHorizontal productGroupHorizontal = new ProductGroupHorizontal(getContext());
                list.add(productGroupHorizontal);
                layout.addView(productGroupHorizontal);
            }
            for (int j = 0; j < lineNum; j++) {
                for (int m = 0; m < columnNum; m++) {
                    // Stops filling once every item is placed, leaving the last row short.
                    if (viewIndex < propductNum) {
                        View view = adapter.getView(viewIndex);
                        // An Android view can have only one parent, so a view the adapter returns
                        // still attached elsewhere is detached first.
                        if (null != view.getParent()) {
                            ViewGroup parent = (ViewGroup) view.getParent();
                            parent.removeView(view);
                        }
                        // Goes through ProductGroupHorizontal's addView override, which puts the
                        // cell into the row's inner layout.
                        list.get(j).addView(view);
                        viewIndex++;
                    }
                }
            }
        }
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.product_all_group, this);
        layout = (LinearLayout) view.findViewById(R.id.product_all_group);
    }

    public ProductGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
