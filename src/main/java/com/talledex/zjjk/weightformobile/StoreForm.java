/*
 * Shows the user's coin count, name and face picture above a store of products split into three
 * tabs. A background task loads every tool from TasksDAO and wraps each one in a StoreProduct. It
 * then sorts them by type 2, 3 and 4 into the run, eat and other lists. When loading ends the run
 * tab is selected and MyAdapter is installed. Tab clicks change ID, and setting the adapter again
 * makes the group reread the list that ID picks. User info is refreshed on every resume, and a
 * purchase callback refreshes the coin count.
 */
package com.talledex.zjjk.weightformobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.bean.Tool;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.view.ProductGroup;
import com.talledex.zjjk.view.StoreProduct;

import java.util.ArrayList;
import java.util.List;

public class StoreForm extends ActivityForReturn implements View.OnClickListener {

	private ProductGroup group;
	private ImageButton run;
	private ImageButton eat;
	private ImageButton other;
	private List<StoreProduct> listRun;
	private List<StoreProduct> listEat;
	private List<StoreProduct> listOther;
	private ProductGroup.Adapter adapter;
	/**
	 * ID is the tab the adapter reads; oldID is the tab still highlighted, which upDateButton
	 * resets. Both stay 0 until loading ends.
	 */
	private int ID;
	private int oldID;
	private TextView store_gold_num;
	private TextView store_user_name;
	private TextView store_hint;
	private ImageView store_user_logo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store);
		FontUtil.changeFonts((ViewGroup)findViewById(R.id.c_body));
		initView();
		initDate();
		setListener();
	}

	private void setListener() {
		run.setOnClickListener(this);
		eat.setOnClickListener(this);
		other.setOnClickListener(this);
	}

	private void initView() {
		group = (ProductGroup) findViewById(R.id.product_group);
		run = (ImageButton) findViewById(R.id.store_button_run);
		eat = (ImageButton) findViewById(R.id.store_button_eat);
		other = (ImageButton) findViewById(R.id.store_button_other);
		store_gold_num = (TextView) findViewById(R.id.store_gold_num);
		store_user_name = (TextView) findViewById(R.id.store_user_name);
		store_hint = (TextView) findViewById(R.id.store_hint);
		store_user_logo = (ImageView) findViewById(R.id.store_user_logo);
	}

	/**
	 * The three lists are filled on a background thread; onPostExecute then runs on the UI thread
	 * and only there sets ID and installs the adapter.
	 */
	private void initDate() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPostExecute(Void result) {
				// The run tab is the initial selection, so a later click on run counts as a repeat
				// and is ignored.
				oldID = R.id.store_button_run;
				ID = R.id.store_button_run;
				adapter = new MyAdapter();
				group.setAdapter(adapter);
			}

			@Override
			protected Void doInBackground(Void... params) {
				listRun = new ArrayList<StoreProduct>();
				listEat = new ArrayList<StoreProduct>();
				listOther = new ArrayList<StoreProduct>();
				TasksDAO dao = new TasksDAO();
				List<Tool> list = dao.finfAllTools();
				for (Tool t : list) {
					StoreProduct product = new StoreProduct(StoreForm.this);
					product.setTool(t);
					// After a purchase the coin count is reread from BaseDAO, the same source
					// initUserInfo uses.
					product.setBuyFinishListeren(new StoreProduct.BuyFinishListeren() {
						@Override
						public void callback() {
							int coin = BaseDAO.getInt("coin", 0);
							store_gold_num.setText(coin+"");
						}
					});
					// Tools of any type other than 2, 3 or 4 are left out of every list.
					if (t.getType() == 2) 
						listRun.add(product);
					else if (t.getType() == 3)
						listEat.add(product);
					else if (t.getType() == 4)
						listOther.add(product);
				}
				return null;
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initUserInfo();
	}

	/**
	 * Runs on every resume, so coin count and name show changes made elsewhere. A faceId other
	 * than 1, 2 or 3 leaves the layout's picture in place.
	 */
	private void initUserInfo() {
		int coin = BaseDAO.getInt("coin", 0);
		store_gold_num.setText(coin+"");
		int faceId = SettingDAO.getInt("faceId", 0);
		if (faceId == 1) 
			store_user_logo.setBackgroundResource(R.drawable.x_t_11);
		else if (faceId == 2)
			store_user_logo.setBackgroundResource(R.drawable.x_t_22);
		else if (faceId == 3)
			store_user_logo.setBackgroundResource(R.drawable.x_t_33);
		
		String username = SettingDAO.getSettingString("username", "用户名");
		store_user_name.setText(username);
	}

	@Override
	public void onClick(View v) {
		ID = v.getId();
		// A click on the tab already shown does nothing.
		if (oldID != ID) {
			switch (v.getId()) {
			case R.id.store_button_run:
				run.setBackgroundResource(R.drawable.product_run);
				// upDateButton has to run before oldID is updated, because it resets the tab that
				// oldID still names.
				upDateButton();
				// Setting the same adapter again makes the group reread getCount and getView for
				// the new ID.
				group.setAdapter(adapter);
				oldID = v.getId();
				break;
			case R.id.store_button_eat:
				eat.setBackgroundResource(R.drawable.product_eat);
				upDateButton();
				group.setAdapter(adapter);
				oldID = v.getId();
				break;
			case R.id.store_button_other:
				other.setBackgroundResource(R.drawable.product_other);
				upDateButton();
				group.setAdapter(adapter);
				oldID = v.getId();
				break;

			}
		}
	}

	private void upDateButton() {
		switch (oldID) {
		case R.id.store_button_run:
			run.setBackgroundResource(R.drawable.product_run_default);
			break;
		case R.id.store_button_eat:
			eat.setBackgroundResource(R.drawable.product_eat_default);
			break;
		case R.id.store_button_other:
			other.setBackgroundResource(R.drawable.product_other_default);
			break;
		}
	}

	/**
	 * Reads ID on every call, so one instance serves all three tabs. The count is 0 for an unknown
	 * ID or a list not yet created.
	 */
	private class MyAdapter implements ProductGroup.Adapter {

		@Override
		public int getCount() {
			int count = 0;
			switch (ID) {
			case R.id.store_button_run:
				if (listRun != null)
					count = listRun.size();
				break;
			case R.id.store_button_eat:
				if (listEat != null)
					count = listEat.size();
				break;
			case R.id.store_button_other:
				if (listOther != null)
					count = listOther.size();
				break;
			}
			return count;
		}
		@Override
		public View getView(int position) {
			StoreProduct product = null;
			switch (ID) {
			case R.id.store_button_run:
				product = listRun.get(position);
				break;
			case R.id.store_button_eat:
				product = listEat.get(position);
				break;
			case R.id.store_button_other:
				product = listOther.get(position);
				break;
			}
			return product;
		}

	}
}
