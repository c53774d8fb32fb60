/*
 * Shows the VIP purchase screen: an endlessly swipeable ViewPager over four images, a row of dots
 * marking the current page, and a list below it with that page's explanation text. initDate builds
 * allList and images first, and initView depends on them for the dot count and the first page's
 * list. The buy button creates Pay, and purchase outcomes arrive as IAPListener broadcasts handled
 * by br. Depending on the broadcast, br asks about auto-renewal, opens the plan screen on success
 * or re-enables the button on failure. showDialog's two buttons call pay.buyShop with auto-renewal
 * on or off and record the choice in the static isZidon.
 */
package com.talledex.zjjk.weightformobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.cmd.impl.Cmd07;
import com.talledex.zjjk.conduct.IAPListener;
import com.talledex.zjjk.conduct.Pay;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.bean.Item_explain;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.view.BuyBottomText;
import com.talledex.zjjk.view.MyListView;
import com.talledex.zjjk.vo.PayVo;

import java.util.ArrayList;
import java.util.List;

public class BuyDialogFrom extends ActivityForReturn {
	private ViewPager viewPager;
	private int oldPosition = 0;// 表示上一个位置
	private MyAdapter adapter;
	private int[] imageResIDs;
	private ArrayList<ImageView> images; // ImageView集合
	private ArrayList<ImageView> dots;
	private LinearLayout buy_status;
	private Button buyBtn;
	private MyListView bottom;
	private MyListViewAdapter listViewAdapter;
	private List<ArrayList<Item_explain>> allList;// 每一页对应的说明内容
	private ArrayList<Item_explain> list;// 其中一个item的内容

	private Pay pay;
	public static final String ISBUYVIP = "isBuyVIP";
	/**
	 * Read from the ISBUYVIP intent extra, with a default of 0. The buy button starts a payment
	 * only when it is 1.
	 */
	private int type;// 是否是来自购买VIP页面
	/**
	 * When true, the buy button skips Pay and broadcasts the success action itself. br then stores
	 * and sends a PayVo built from fixed values before taking the normal success path.
	 */
	private boolean test=false;//测试购买成功
	public static int isZidon=0;//1：自动续费  0：手动购买

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_dialog);
		FontUtil.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
		// initDate must run before initView, which sizes the dots from allList and reads its first
		// page. setListener needs the buyBtn that initView looks up.
		type = this.getIntent().getIntExtra(ISBUYVIP, 0);
		initDate();
		initView();
		setListener();
		
		// 注册广播监听器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IAPListener.ACTION_ORDER_FAIL);
		intentFilter.addAction(IAPListener.ACTION_ORDER_SUCCESS);
		intentFilter.addAction(IAPListener.ACTION_INIT_SUCCESS);
		// Registered here and unregistered in onDestroy, so broadcasts reach br only while this
		// activity exists.
		registerReceiver(br, intentFilter);
		buyBtn.setText("￥6.00");
	}

	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Init success shows the toast carried in the "message" extra and then asks whether to
			// renew automatically.
			if (intent.getAction().equals(IAPListener.ACTION_INIT_SUCCESS)) {
				// 在这里可以调用下单过程
				String msg = intent.getStringExtra("message");
				AppUtil.toast(msg);
				showDialog("是否自动续费？", "续费提示");
			} else if (intent.getAction()
					.equals(IAPListener.ACTION_ORDER_SUCCESS)) {
				if(test){
					 PayVo vo=new PayVo();
					 vo.leftDay="30";
					 vo.orderId="123456";
					 vo.payCode="YOUR_PAY_CODE";
					 vo.tradeId="123456";
					 vo.purchaseDate=System.currentTimeMillis();
					 vo.unsubscribe=0;
					 PayDAO.getinstance().insertShop(vo);
					
					 Cmd07.execute(vo, null);
				}
				// On success the tools are refreshed in TasksDAO, and the plan screen opens with
				// id -1 before this activity closes.
				TasksDAO.getinstance().updateAllTools();
				Intent in = new Intent(BuyDialogFrom.this, Sc_NormalForm.class);
				in.putExtra("id", -1);
				in.putExtra("title", "减肥计划书");
				startActivity(in);
				finish();
			} else if (intent.getAction()
					.equals(IAPListener.ACTION_ORDER_FAIL)) {
				AppUtil.toast("订购失败,请重新订购！");
				// The button is re-enabled so the user can order again.
				buyBtn.setEnabled(true);
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate. The Pay cache is cleared only if a Pay
		// was created.
		unregisterReceiver(br);
		if(pay!=null)
			pay.purchase.clearCache(this);
	}
	private void setListener() {
		
		buyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(test){
					Intent i = new Intent(IAPListener.ACTION_ORDER_SUCCESS);
					BuyDialogFrom.this.sendBroadcast(i);
				}else{
					if (type == 1) {//此处为开通vip页面，如果是来自减肥页面，则不需要了。
						// The first tap only constructs Pay, and later taps go straight to the
						// renewal dialog. br also raises that dialog when the init-success
						// broadcast arrives.
						if (pay == null) {
							pay = new Pay(BuyDialogFrom.this);
						}else{
							showDialog("是否自动续费？", "续费提示");
						}
					}
				}
				
			}
		});
	}
	private void initView() {
		buyBtn = (Button) this.findViewById(R.id.c_buyshop_btn);

		viewPager = (ViewPager) this.findViewById(R.id.viewPager1);

		buy_status = (LinearLayout) this.findViewById(R.id.buy_status);
		bottom = (MyListView) this.findViewById(R.id.buy_bottom);

		// One 15dp dot is made per page and converted to pixels. The first dot starts selected to
		// match page 0.
		for (int i = 0; i < allList.size(); i++) {
			ImageView view = new ImageView(getApplicationContext());
			int x = ActivityUtils.dipTopx(getApplicationContext(), 15);
			LayoutParams params = new LayoutParams(x, x);
			view.setLayoutParams(params);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.round);
			} else {
				view.setBackgroundResource(R.drawable.round_default);
			}
			dots.add(view);
			buy_status.addView(view);
		}
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);// 设置viewPager的数据适配器

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The list starts on page 0's explanations, and onPageSelected swaps it later.
		list = allList.get(0);
		listViewAdapter = new MyListViewAdapter();
		bottom.setAdapter(listViewAdapter);
	}

	private String[] info_title = { "专属的“想瘦”任务", "独特的有效运动“星星”", "女性经期关怀",
			"更多的减肥道具", };
	private String[] info_content = {
			"每天一个专属的任务列表，让“想瘦”不再盲目，轻松实现目标。",
			"步数？能量消耗？距离？运动时间？运动强度？这些都是神马？？\r\n现在统统不要！只要关注每天是否完成“星星”数即可！\r\n有效运动“星”是经过国家“十五”“十一五”课题认证的安全、有效、专业的运动方式。已经帮助超过30万用户实现轻松减肥的愿望！",
			"还在为月经时去不去运动而烦恼？\r\n让我们来帮您解决吧，特殊的时期，总是需要特殊的照顾才可以哦。\r\n让经期不在是减肥的阻碍，借助经期实现安全快速的减肥。",
			"可以获得更多的减肥道具，每比别人多一种工具，就多掌握了一个减肥的利器哦！" };

	private void initDate() {
		imageResIDs = new int[] { R.drawable.vip_dis1, R.drawable.vip_dis2,
				R.drawable.vip_dis3, R.drawable.vip_dis4 };
		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageResIDs.length; i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setImageResource(imageResIDs[i]);
			images.add(imageView);
		}

		dots = new ArrayList<ImageView>();

		allList = new ArrayList<ArrayList<Item_explain>>();
		// Pages are counted by imageResIDs, so info_title and info_content need at least that many
		// entries. Each page holds a single Item_explain.
		for (int x = 0; x < imageResIDs.length; x++) {
			ArrayList<Item_explain> pageList = new ArrayList<Item_explain>();
			Item_explain item_explain = new Item_explain();
			item_explain.setTitle(info_title[x]);
			item_explain.setContent(info_content[x]);
			pageList.add(item_explain);
			allList.add(pageList);
		}
	}

	// 页面滑动监听
	private class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// The pager position is mapped with a modulo, e.g. position 5 with four images gives
			// dot and page 1. The new dot is highlighted, the list swapped and refreshed, then the
			// previous dot cleared; the position is kept for the next call.
			dots.get(position % images.size())
					.setBackgroundResource(R.drawable.round);// 将位置为
			// position的枚举点设置为选中状态
			list = allList.get(position % images.size());
			listViewAdapter.notifyDataSetChanged();
			dots.get(oldPosition % images.size())
					.setBackgroundResource(R.drawable.round_default);// 将上一个选中位置设置为不选中状态
			oldPosition = position;
		}
	}

	private class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while list is null, so binding before a page list exists draws no rows.
			return list != null ? list.size() : 0;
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
			BuyBottomText text;
			// Reuses the recycled row only when it is already a BuyBottomText.
			if (convertView != null && (convertView instanceof BuyBottomText)) {
				text = (BuyBottomText) convertView;
			} else {
				text = new BuyBottomText(getApplicationContext());
			}
			// The title gets a counter prefix, e.g. the first of one item gives "1/1" followed
			// directly by the title.
			text.setTitle((position + 1) + "/" + getCount() + list.get(position).getTitle());
			text.setContent(list.get(position).getContent());
			return text;
		}

	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A huge count lets the user keep swiping without reaching an end, and every position
			// is folded onto the four images by modulo.
			return Integer.MAX_VALUE;

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Only four ImageViews exist, so positions share them, e.g. positions 1 and 5 both use
			// the second image.
			container.addView(images.get(position % images.size())); // 会根据position的值来获取图片
			return images.get(position % images.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position % images.size()));
		}

		@Override
		public int getItemPosition(Object object) {
			
			return super.getItemPosition(object);
		}
	}

	/**
	 * The dialog is shown before its content view is set. Both buttons dismiss it and buy
	 * PAYCODEVIP1, with auto-renewal on for "是" and off for "否".
	 */
	private void showDialog(String showText,String showTitle) {
		MyDialog myDialog=new MyDialog(this);
		myDialog.show();
		View view=RelativeLayout.inflate(this, R.layout.task_text_dialog, null);
		myDialog.setContentView(view);
		FontUtil.changeFonts((ViewGroup) view.findViewById(R.id.c_body));
		((TextView)view.findViewById(R.id.showTextDialog)).setText(showText);
		((TextView)view.findViewById(R.id.showTitleDialog)).setText(showTitle);
		((Button)view.findViewById(R.id.saveBtn)).setText("是");
		((Button)view.findViewById(R.id.saveBtn)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				pay.buyShop(true,Pay.PAYCODEVIP1);
				isZidon=1;
			}
		});
		((Button)view.findViewById(R.id.cancl)).setVisibility(View.VISIBLE);
		((Button)view.findViewById(R.id.cancl)).setText("否");
		((Button)view.findViewById(R.id.cancl)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				pay.buyShop(false,Pay.PAYCODEVIP1);
				isZidon=0;
			}
		});
	}
}
