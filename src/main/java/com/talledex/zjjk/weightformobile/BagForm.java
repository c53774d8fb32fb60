/*
 * Lists the user's owned items in four grids by category, shows the coin balance, and turns a tap
 * on an item into a screen, a request or a dialog. onCreate calls setList, which filters the rows
 * from TasksDAO.getSceneTools and sorts them into four lists, and then setAdapter, which binds
 * each list to its grid through GridViewAdapter. A tap goes through showClick, which either calls
 * useScene at once or first shows a remaining-time dialog whose button calls useScene. useScene
 * starts an activity, sends a Cmd2A request answered on mHandler, or offers a one-day VIP that
 * Cmd07 reports back to handler, which then rebuilds the grids.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.cmd.impl.Cmd07;
import com.talledex.zjjk.cmd.impl.Cmd2A;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.PayVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BagForm extends Activity {
	private TextView goldText;
	private GridView toolGridView, sportGridView, mealGridView,otherGridView;
	/**
	 * setList replaces these lists with new objects, but each adapter keeps the list it was given,
	 * so every setList call must be followed by setAdapter before the grids show the change.
	 */
	private List<Map<String, Object>> toolList = null, sportList = null,mealList = null,otherList = null;
	/**
	 * Holds the video-choice dialog opened by useScene for ids 23–27, so that a click inside
	 * VoideAdapter can dismiss it.
	 */
	MyDialog dialog;
	
	public static final String ISTRYVIP ="isTryVip";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bag);
		FontUtil.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
		
		goldText = (TextView) this.findViewById(R.id.bag_gold);
		toolGridView = (GridView) this.findViewById(R.id.bag_tool_gridview);
		sportGridView = (GridView) this.findViewById(R.id.bag_sport_gridview);
		mealGridView = (GridView) this.findViewById(R.id.bag_meal_gridview);
		otherGridView = (GridView) this.findViewById(R.id.bag_other_gridview);
		
		// Order matters: setAdapter reads the lists that setList fills. setList may also open the
		// expired-items dialog.
		setList();
		setAdapter();

		// The coin balance is read only here, so later changes show only when the activity is
		// created again.
		int coin = BaseDAO.getInt("coin", 0);
		goldText.setText("金币:" + coin + "枚");
		
		
	}

	private void setAdapter() {
		GridViewAdapter adapter = new GridViewAdapter(toolList);
		toolGridView.setAdapter(adapter);
		GridViewAdapter adapter1 = new GridViewAdapter(sportList);
		sportGridView.setAdapter(adapter1);
		GridViewAdapter adapter2 = new GridViewAdapter(mealList);
		mealGridView.setAdapter(adapter2);
		GridViewAdapter adapter3 = new GridViewAdapter(otherList);
		otherGridView.setAdapter(adapter3);
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);
	}

	/**
	 * Receives the Cmd07 result for the one-day VIP offer. It closes the spinner opened by that
	 * dialog's button first. On what 1 it stores a local PayVo with leftDay "1", updates item "6"
	 * through TasksDAO, and rebuilds the lists and adapters. Any other value only closes the
	 * spinner.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Refresh.close(BagForm.this);
			switch (msg.what) {
			case 1:

				PayVo pVo = new PayVo();
				pVo.isZidon = 0;
				pVo.leftDay = "1";
				pVo.payCode = "p28onedayvip";
				PayDAO.getinstance().insertShop(pVo);
				TasksDAO.getinstance().updateSceneToolsById("", "6");
				setList();
				setAdapter();
				break;

			default:
				break;
			}
		}
		
	};
	/**
	 * Titles of expired timed items, separated by "\r\n"; setList clears it on each run and shows
	 * it in one dialog.
	 */
	String expiredText ="";//过期的文本
	/** 设置数据 */
	private void setList() {
		// Rows are filtered in a fixed order: the id "6" row is hidden for VIP users, then rows
		// with buyType 0 are dropped, then timed rows past their window are recorded as expired
		// and dropped.
		List<Map<String, Object>> list = TasksDAO.getinstance()
				.getSceneTools();
		toolList = new ArrayList<Map<String, Object>>();
		sportList = new ArrayList<Map<String, Object>>();
		mealList = new ArrayList<Map<String, Object>>();
		otherList = new ArrayList<Map<String, Object>>();
		expiredText = "";
	
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			int type = Integer.parseInt(map.get("type").toString());
			int buyType = Integer.parseInt(map.get("buyType").toString());
			
			
			// The VIP state does not change inside this loop, yet it is read once per row.
			boolean isVip = PayDAO.getinstance().isVip();
			
			if(isVip && map.get("id").toString().equals("6")){
				continue;
			}
			
			if (buyType == 0) {
				continue;
			}

			// Rows with buyType 3 and all type 1 rows skip the expiry check.
			if (buyType == 3 || type == 1) {

			} else {
				String time = map.get("buyTime").toString();
				String name = map.get("title").toString();

				// 计算时间差
				long nd = 1000 * 24 * 60 * 60;
				Date endTime = new Date();
				Date startTime = AppUtil.parseDateYYYYMMDD(time);
				// diff is the time in milliseconds from the buy date to now. Integer division
				// gives whole days, and abs makes the result non-negative. For example, 4 days 5
				// hours ago gives day 4.
				long diff = endTime.getTime() - startTime.getTime();

				// 计算差多少天
				long day = Math.abs(diff / nd);
				// buyType 1 lasts 3 days and buyType 2 lasts 30. With day 4, a buyType 1 row is
				// expired, while day 3 still passes. Other buyType values have no limit.
				if (buyType == 1) {
					if (day > 3) {
						expiredText = expiredText + name + "\r\n";
						continue;
					}
				} else {

					if (buyType == 2) {
						if (day > 30) {
							expiredText = expiredText + name + "\r\n";
							continue;
						}
					}

				}
			}

			// The type picks the grid. Types outside 1–4 are dropped without notice.
			switch (type) {
			case 1:
				// 道具
				toolList.add(map);
				break;
			case 2:
				// 运动
				sportList.add(map);
				break;
			case 3:
				// 餐食
				mealList.add(map);
				break;
				
			case 4:
				//特色
				otherList.add(map);
				break;
			default:
				break;
			}
		}

		// Type 0 makes the dialog button only dismiss.
		if (!expiredText.equals("")) {
			showDialog(expiredText, "到期道具",0);
		}
		
	}

	/** 使用道具 */
	private void useScene(int id, String title) {
		// Dispatches on the item id. Some targets get the id and title as extras. Ids with no case
		// do nothing.
		Intent intent = new Intent();
		switch (id) {
		case 1:
		case 2:
			intent.setClass(this, Sc_BmiForm.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case 7:
			intent.setClass(this, Sc_BodyTypeForm.class);
			startActivity(intent);
			break;
		case 3:
		case 4:
		case 5:
		case 9:
		case 10:
		case 16:
		case 17:
		case 18:
			intent.setClass(this, Sc_NormalForm.class);
			intent.putExtra("id", id);
			intent.putExtra("title", title);
			startActivity(intent);

			break;
		case 20:
			intent.setClass(this, Sc_SportHeat.class);
			startActivity(intent);
			break;
		case 8:
			intent.setClass(getApplicationContext(), RemindForm.class);
			startActivity(intent);
			break;
		case 15:
			intent.setClass(getApplicationContext(), Sc_MealQueryForm.class);
			startActivity(intent);
			break;
		case 6://提前体验VIP
			showDialog("本道具可以使您提前体验VIP的任务模式，快来感受吧。（使用期限1天，从使用日期算起）", "道具使用",6);
			break;
		case 14://获取食谱
			
			// The spinner stays up until mHandler closes it. The request arguments 1, 3 and 2
			// belong to ids 14, 11 and 19.
			Refresh.show(this);
			Cmd2A.execute(1, mHandler);
			
			
			break;
		case 11://获取茶饮
			Refresh.show(this);
			Cmd2A.execute(3, mHandler);
			break;
		case 19://获取中医食谱
			Refresh.show(this);
			Cmd2A.execute(2, mHandler);
			break;
			
		case 22:
			intent.setClass(this,TCMWenjuanForm.class);
			startActivity(intent);
			break;
		case 23://赶走“大象腿”
		case 24://放飞“蝴蝶袖”
		case 25://练出上围曲线
		case 26://塑造紧致俏臀
		case 27://消灭“游泳圈”
			
			// Stored in the field rather than a local so that VoideAdapter's click listener can
			// dismiss it.
			dialog = new MyDialog(this);
			dialog.show();
			
			View v = RelativeLayout.inflate(this, R.layout.sc_voide, null);
			
			dialog.setContentView(v);
			TextView text = (TextView)v.findViewById(R.id.showTitleDialog);
			GridView gv = (GridView)v.findViewById(R.id.sc_voide_grid);
			List<Map<String,String>> voideList = new ArrayList<Map<String,String>>();
			// count is the number of video cells. For example, id 24 gives 4 cells with voideId 1
			// to 4. Id 27 falls to the final else and gets 3.
			int count =0;
			String dt = "";
			if(id == 23){
				count=3;
				dt = "赶走“大象腿”";
			}else{
				
				if(id == 24){
					count=4;
					dt = "放飞“蝴蝶袖”";
				}else if(id == 25){
					count=3;
					dt = "练出上围曲线";
				}else if(id == 26){
					count=2;
					dt = "塑造紧致俏臀";
				}else{
					count=3;
					dt = "消灭“游泳圈”";
				}
				
			}
			
			
			// Each cell map carries the item id, a 1-based voideId and the shared title.
			// Sc_VoideForm later reads these values.
			for (int i = 0; i < count; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id+"");
				map.put("voideId", (i+1)+"");
				map.put("title", dt);
				voideList.add(map);
			}
			text.setText(dt);
			VoideAdapter va = new VoideAdapter(voideList);
			gv.setAdapter(va);
			break;
			
			
		case 28://称量食物
		
			intent.setClass(this, Sc_FoodMeasure.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}

	}

	/** 显示 */
	private void showDialog(String showText,String showTitle, final int type) {

		// With type 6 the button is relabelled and its click starts the VIP request. With any
		// other type the click only dismisses the dialog.
		final MyDialog myDialog = new MyDialog(BagForm.this);
		myDialog.show();

		View dialogView = RelativeLayout.inflate(BagForm.this,
				R.layout.task_text_dialog, null);
		myDialog.setContentView(dialogView);
		FontUtil.changeFonts((ViewGroup) dialogView
				.findViewById(R.id.c_body));

		TextView showText1 = (TextView) dialogView
				.findViewById(R.id.showTextDialog);
		showText1.setText(showText);

		TextView showTitle1 = (TextView) dialogView
				.findViewById(R.id.showTitleDialog);
		showTitle1.setText(showTitle);
		
		if(type ==6){
			Button btn= (Button)dialogView.findViewById(R.id.saveBtn);
			btn.setText("使用");
		}
		((Button) dialogView.findViewById(R.id.saveBtn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(type==6){//提前体验VIP
							Refresh.show(BagForm.this);
							// The record has purchaseDate set to now and random tradeId and
							// orderId values in the range 0 to below 99999999, truncated to long.
							PayVo pVo = new PayVo();
							pVo.isZidon = 0;
							pVo.leftDay = "1";
							pVo.purchaseDate = Calendar.getInstance().getTimeInMillis();
							pVo.tradeId = String.valueOf((long) (Math.random() * 99999999));
							pVo.orderId = String.valueOf((long) (Math.random() * 99999999));
							pVo.payCode = "p28onedayvip";
							
							// VipType is saved as 1 before the request is sent, not in handler.
							SettingDAO.saveCommonInt("VipType", 1);
							
							// The reply goes to handler, which closes the spinner shown above.
							Cmd07.execute(pVo, handler);
						}
						
						
						myDialog.dismiss();
					}
				});
	}
	
	
	
	/**
	 * Closes the spinner for every message. what 0 shows a failure toast. For 1, 2 and 3, msg.obj
	 * is cast to a String and passed on to MealForm, TcmmenuFrom or TeaFrom under the keys
	 * "Eatmenu", "Tcmmenu" and "Tea".
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			Refresh.close(BagForm.this);

			switch (msg.what) {
			case 0:
				AppUtil.toast("获取信息失败!");
				break;
			case 1:
				String mealJson = (String) msg.obj;
				Intent intent = new Intent();
				intent.setClass(BagForm.this, MealForm.class);
				intent.putExtra("Eatmenu", mealJson);
				startActivity(intent);
				break;
			case 2:
				String tcmmJson = (String) msg.obj;
				Intent intenttcmm = new Intent();
				intenttcmm.setClass(BagForm.this, TcmmenuFrom.class);
				intenttcmm.putExtra("Tcmmenu", tcmmJson);
				startActivity(intenttcmm);
				break;
			case 3:
				String teaJson = (String) msg.obj;
				Intent intentTea = new Intent();
				intentTea.setClass(BagForm.this, TeaFrom.class);
				intentTea.putExtra("Tea", teaJson);
				startActivity(intentTea);
				break;
			default:
				break;
			}
		}
	};
	/** 显示 */
	private void showDialog(String showText,String showTitle, final int id,final String title) {

		// Overload used by showClick: the button is always labelled "使用", and its click runs
		// useScene with the captured id and title before dismissing.
		final MyDialog myDialog = new MyDialog(BagForm.this);
		myDialog.show();

		View dialogView = RelativeLayout.inflate(BagForm.this,
				R.layout.task_text_dialog, null);
		myDialog.setContentView(dialogView);
		FontUtil.changeFonts((ViewGroup) dialogView
				.findViewById(R.id.c_body));

		TextView showText1 = (TextView) dialogView
				.findViewById(R.id.showTextDialog);
		showText1.setText(showText);

		TextView showTitle1 = (TextView) dialogView
				.findViewById(R.id.showTitleDialog);
		showTitle1.setText(showTitle);
		
		((Button) dialogView.findViewById(R.id.saveBtn)).setText("使用");
		((Button) dialogView.findViewById(R.id.saveBtn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						useScene(id,title);
						myDialog.dismiss();
					}
				});
	}

	/** 道具Adapter */
	class GridViewAdapter extends BaseAdapter {
		/**
		 * Holds the list passed in, not a copy. getItem returns null and getItemId returns 0, so
		 * clicks are handled by the listener attached in getView.
		 */
		private List<Map<String, Object>> list;

		public GridViewAdapter(List<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final Map<String, Object> map = list.get(position);

			// A new cell is built on every call and convertView is ignored.
			LinearLayout layout = new LinearLayout(BagForm.this);
			layout.setGravity(Gravity.CENTER);
			ImageView imageView = new ImageView(BagForm.this);

			// The icon drawable is looked up by name as "sc_" plus the row id; for example, id 7
			// gives sc_7. The cell is then sized to that bitmap's width and height.
			int resID = getResources().getIdentifier("sc_" + map.get("id"),
					"drawable", getApplicationInfo().packageName);

			Bitmap bm = BitmapFactory.decodeResource(getResources(), resID);
			imageView.setImageBitmap(bm);
			imageView.setBackgroundResource(R.drawable.sc_bg);
			layout.addView(imageView, bm.getWidth(), bm.getHeight());
			layout.setPadding(1, 1, 1, 1);

			final int id = Integer.parseInt(map.get("id").toString());

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showClick(id, map.get("title") + "",
							map.get("buyTime") + "", map.get("buyType") + "",
							map.get("type") + "");
				}
			});
			return layout;
		}

		/**
		 * Logs a MobileAgent event named after the title. It then applies the same exemption as
		 * setList: buyType 3 or type 1 goes straight to useScene. Any other row first shows how
		 * long it has left.
		 */
		private void showClick(int id, String title, String buyTime,
				String buyType, String type) {
			
			MobileAgent.onEvent(BagForm.this, "道具名称:"+title, "背包");

			int buyTypeRef = Integer.parseInt(buyType);
			int typeRef = Integer.parseInt(type);
			if (buyTypeRef == 3 || typeRef == 1) {
				useScene(id,title);
			} else {
				// 计算时间差
				Date endTime = new Date();
				
				//过期时间
				Calendar cal = Calendar.getInstance();
				Date startTime = AppUtil.parseDateYYYYMMDD(buyTime);
				cal.setTime(startTime);

				if (buyTypeRef == 1) {
					// The expiry is the buy date plus 3 or 30 days. Any other buyType leaves the
					// buy date itself as the expiry.
					cal.add(Calendar.DATE, 3);
				} else if (buyTypeRef == 2) {
					cal.add(Calendar.DATE, 30);
				}
				long nd = 1000 * 24 * 60 * 60;
				long nh = 1000 * 60 * 60;
				// diff runs from now to the expiry. If the expiry is 2 days 6 hours away, diff/nd
				// is 2 and (diff % nd)/nh is 6, so the text reads 2天6小时. abs hides the sign, so
				// time past the expiry also shows as positive.
				long diff = cal.getTimeInMillis() - endTime.getTime();

				// 计算差多少天
				long day = Math.abs(diff / nd);
				// 计算差多少小时
				long hour = Math.abs(diff % nd / nh);
				showDialog("此道具将在" + day + "天" + hour + "小时后到期!",
						"想瘦,告诉你!", id,title);
			}
		}
	}

	
	/**
	 * Unlike GridViewAdapter, this adapter reuses convertView. Fonts are changed only when a cell
	 * is first inflated.
	 */
	class VoideAdapter extends BaseAdapter{

		private List<Map<String, String>> list;

		public VoideAdapter(List<Map<String, String>> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView==null){
				convertView = RelativeLayout.inflate(BagForm.this, R.layout.sc_voide_item, null);
				FontUtil.changeFonts((ViewGroup) convertView
						.findViewById(R.id.c_body));
			}
			
			final Map<String, String> map = list.get(position);
			
			TextView textView= (TextView) convertView.findViewById(R.id.sc_voide_id);
			// The label is position+1, which matches the voideId stored for that cell.
			textView.setText((position+1)+"");
			
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Closes the video-choice dialog first, then opens Sc_VoideForm with the id
					// and voideId parsed back to int and the title.
					if(dialog !=null){
						dialog.dismiss();
					}
					
					Intent intent = new Intent(BagForm.this,Sc_VoideForm.class);
					intent.putExtra("id", Integer.parseInt(map.get("id")));
					intent.putExtra("voideId", Integer.parseInt(map.get("voideId")));
					intent.putExtra("title", map.get("title"));
					startActivity(intent);
				}
			});
			
			
			return convertView;
		}
		
	}
	
	
}
