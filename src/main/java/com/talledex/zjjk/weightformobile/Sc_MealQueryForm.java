/*
 * Lets the user look up a food's nutrient values by name. Each edit of the name field queries
 * MealDAO.getList, stores the matches in the shared list field and shows them in the list view
 * through the inner adapter, which reads that same field. Tapping a row, or pressing search for an
 * exact-name lookup, calls showMeal. showMeal hides the list and shows the scroll panel and title
 * bar with that food's values. The text watcher and showMeal take turns switching which of the two
 * views is visible.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talledex.zjjk.db.MealDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.MealQueryVo;

import java.util.List;

/**
 * 膳食营养查询
 */
public class Sc_MealQueryForm extends ActivityForReturn {
	private ListView listView;
	private ScrollView scrollView;
	private EditText editText;
	/**
	 * Latest match list, shared with MyBaseAdapter and the row click handler; it is replaced by
	 * each new query, not changed in place.
	 */
	private List<MealQueryVo> list;
	private String searchName;
	/**
	 * Food names in the same order as list, rebuilt after each successful query.
	 */
	private String[] names;
	/**
	 * Food picked by the last row tap.
	 */
	MealQueryVo vo;
	private TextView text_ca, text_carotene, text_cho, text_cholesterol, text_dietary_fiber, text_energy_kcal, text_fat, text_fe;
	private TextView text_folic_acid, text_k, text_mg, text_na, text_niacin, text_p, text_pantothenic_acid, text_protein;
	private TextView text_se, text_vitamin_a, text_vitamin_b1, text_vitamin_b2, text_vitamin_b6, text_vitamin_c;
	private TextView text_vitamin_e_a, text_vitamin_k, text_zn;
	private RelativeLayout title_layout;
	/**
	 * Must run after setContentView, because findViewById only finds views in the layout that is
	 * already set.
	 */
	private void setViews(){
		text_ca = (TextView)this.findViewById(R.id.ca_data);
		text_carotene = (TextView)this.findViewById(R.id.carotene_data);
		text_cho = (TextView)this.findViewById(R.id.cho_data);
		text_cholesterol = (TextView)this.findViewById(R.id.cholesterol_data);
		text_dietary_fiber = (TextView)this.findViewById(R.id.dietary_fiber_data);
		text_energy_kcal = (TextView)this.findViewById(R.id.energy_kcal_data);
		text_fat = (TextView)this.findViewById(R.id.fat_data);
		text_fe = (TextView)this.findViewById(R.id.fe_data);
		text_folic_acid = (TextView)this.findViewById(R.id.folic_acid_data);
		text_k = (TextView)this.findViewById(R.id.k_data);
		text_mg = (TextView)this.findViewById(R.id.mg_data);
		text_na = (TextView)this.findViewById(R.id.na_data);
		text_niacin = (TextView)this.findViewById(R.id.niacin_data);
		text_p = (TextView)this.findViewById(R.id.p_data);
		text_pantothenic_acid = (TextView)this.findViewById(R.id.pantothenic_acid_data);
		text_protein = (TextView)this.findViewById(R.id.protein_data);
		text_se = (TextView)this.findViewById(R.id.se_data);
		text_vitamin_a = (TextView)this.findViewById(R.id.vitamin_a_data);
		text_vitamin_b1 = (TextView)this.findViewById(R.id.vitamin_b1_data);
		text_vitamin_b2 = (TextView)this.findViewById(R.id.vitamin_b2_data);
		text_vitamin_b6 = (TextView)this.findViewById(R.id.vitamin_b6_data);
		text_vitamin_c = (TextView)this.findViewById(R.id.vitamin_c_data);
		text_vitamin_e_a = (TextView)this.findViewById(R.id.vitamin_e_a_data);
		text_vitamin_k = (TextView)this.findViewById(R.id.vitamin_k_data);
		text_zn = (TextView)this.findViewById(R.id.zn_data);
		title_layout = (RelativeLayout)this.findViewById(R.id.title_layout);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sc_mealquery);
		setViews();
		FontUtil.changeFonts((ViewGroup)findViewById(R.id.c_body));
		scrollView = (ScrollView)findViewById(R.id.scroll);
		listView = (ListView)findViewById(R.id.listview);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter shows list in order, so the row position indexes the same item here.
				vo = list.get(position);
				// setText fires afterTextChanged, which re-queries with the full name and may show
				// the list again. showMeal must come after it so the panel ends up visible.
				editText.setText(vo.foodname);
				showMeal(vo);
			}
		});
		editText = (EditText)findViewById(R.id.edit_meal_name);
		editText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing the field sets searchName to "" through the watcher, which then returns
				// early, so the current list or panel stays on screen.
				editText.setText("");
			}
		});
		editText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				searchName = s.toString();
				// Empty text runs no query and keeps the previous results.
				if(searchName.equals("")){
					return;
				}
				List<MealQueryVo> found = MealDAO.getInstance().getList(searchName);
				// A null result also leaves the previous list and view state untouched.
				if(found == null){
					return;
				}
				list = found;
				names = new String[list.size()];
				for(int i=0; i<list.size(); i++){
					names[i] = list.get(i).foodname;
				}
				// A new adapter is made for each result, and it reads the outer list field.
				MyBaseAdapter adapter = new MyBaseAdapter(Sc_MealQueryForm.this);
				// This reverses showMeal: the list is shown while the panel and title are hidden.
				listView.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				title_layout.setVisibility(View.GONE);
				listView.setAdapter(adapter);
			}
		});
	}
	/** Shows the food's values in the panel in place of the list. */
	private void showMeal(MealQueryVo vo){
		listView.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		title_layout.setVisibility(View.VISIBLE);
		// Appending "" turns each value into a String, so the CharSequence overload of setText is
		// used.
		text_ca.setText(vo.ca+"");
		text_carotene.setText(vo.carotene+"");
		text_cho.setText(vo.cho+"");
		text_cholesterol.setText(vo.cholesterol+"");
		text_dietary_fiber.setText(vo.dietary_fiber+"");
		text_energy_kcal.setText(vo.energy_kcal+"");
		text_fat.setText(vo.fat+"");
		text_fe.setText(vo.fe+"");
		text_folic_acid.setText(vo.folic_acid+"");
		text_k.setText(vo.k+"");
		text_mg.setText(vo.mg+"");
		text_na.setText(vo.na+"");
		text_niacin.setText(vo.niacin+"");
		text_p.setText(vo.p+"");
		text_pantothenic_acid.setText(vo.pantothenic_acid+"");
		text_protein.setText(vo.protein+"");
		text_se.setText(vo.se+"");
		text_vitamin_a.setText(vo.vitamin_a+"");
		text_vitamin_b1.setText(vo.vitamin_b1+"");
		text_vitamin_b2.setText(vo.vitamin_b2+"");
		text_vitamin_b6.setText(vo.vitamin_b6+"");
		text_vitamin_c.setText(vo.vitamin_c+"");
		text_vitamin_e_a.setText(vo.vitamin_e_a+"");
		text_vitamin_k.setText(vo.vitamin_k+"");
		text_zn.setText(vo.zn+"");
	}
	/**
	 * Handles the search view by id and ignores other ids. searchName is null until the field has
	 * been edited, and the null check covers that case.
	 */
	public void doClick(View v){
		switch (v.getId()){
		case R.id.search:
			if(searchName==null || searchName.equals("")){
				AppUtil.toast("请输入要查的食物名称!");
				return;
			}
			// This is an exact lookup that returns one food. For example, typing a name with no
			// exact match gives null and a toast, even if the list showed partial matches.
			MealQueryVo meal = MealDAO.getInstance().getMealQueryVos(searchName);
			if(meal==null){
				AppUtil.toast("没有查到名为\""+searchName+"\""+"的食物");
				return;
			}
			showMeal(meal);
			break;
		}
	}
	
	


/**
 * Inner, not static, so getCount and getItem read whatever list holds when the ListView asks.
 */
class MyBaseAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	public MyBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep the fonts set when they were first inflated, so changeFonts runs only
		// on inflation.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.meal_query_item, null);
			FontUtil.changeFonts((ViewGroup)convertView.findViewById(R.id.c_body));
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(list.get(position).foodname);
		return convertView;
	}
}
}
