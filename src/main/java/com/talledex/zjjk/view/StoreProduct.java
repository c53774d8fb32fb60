/*
 * Shows one store tool as a tile with its image and price, and opens a details dialog when tapped.
 * The dialog's buy button branches on `PayDAO` VIP status. A non-VIP user gets an already-bought
 * check and then a coin check. A successful exchange is recorded through `TasksDAO`, the price is
 * taken off the shared "coin" balance, and the optional `BuyFinishListeren` callback runs.
 * `setTool` must be called before a tap, since the click handlers read `tool`.
 */
package com.talledex.zjjk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.bean.Tool;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.weightformobile.R;

public class StoreProduct extends RelativeLayout {

	
	private ImageView productSrc;
	private TextView price;
	private Tool tool;
	private Context ctx ;
	/**
	 * Held as a field so the close and buy handlers can dismiss it; each tap replaces it with a
	 * new dialog.
	 */
	private Dialog dialog ;
	private BuyFinishListeren buyFinishListeren;
	private OnClickListener click;
	public StoreProduct(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
		initView(context);
	}

	public StoreProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		initView(context);
	}

	public StoreProduct(Context context) {
		super(context);
		this.ctx = context;
		initView(context);
	}
	public void setClick(OnClickListener click) {
		this.click = click;
	}
	/**
	 * A null tool leaves the current image and price unchanged.
	 */
	public void setTool(Tool tool) {
		this.tool = tool;
		if (this.tool != null) {
			this.setProductSrc(AppUtil.getImageFromAssetsFile(tool.getImage()));
			// The price is turned into a string so the `CharSequence` setter is used.
			this.setPrice(tool.getPrice()+"");
		}
	}
	
	
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.product_item, this);
		productSrc = (ImageView) view.findViewById(R.id.product_image_src);
		price = (TextView) view.findViewById(R.id.product_price);
		// The listener covers the whole inflated tile, and the analytics event includes the tool's
		// title.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog();
				//事件统计
				MobileAgent.onEvent(getContext(), "查看"+tool.getTitle()+"简介", "商城");
			}
		});
	}
	
	//显示道具详情与兑换对话框
	private void showDialog() {
		// The dialog is shown first and then given its content through its window.
		dialog = new Dialog(ctx,R.style.dialog);
		dialog.show();
		Window window = dialog.getWindow();
		View v = View.inflate(getContext(), R.layout.tool, null);
		FontUtil.changeFonts((ViewGroup) v);
		window.setContentView(v);
		TextView title = (TextView) window.findViewById(R.id.tool_title);
		TextView price = (TextView) window.findViewById(R.id.tool_price);
		TextView profile = (TextView) window.findViewById(R.id.tool_profile);
		TextView available = (TextView) window.findViewById(R.id.tool_available);
		
		ImageButton tool_close = (ImageButton) window.findViewById(R.id.tool_close);
		Button tool_buy = (Button) window.findViewById(R.id.tool_buy);
		title.setText(tool.getTitle());
		price.setText(tool.getPrice()+"金币");
		profile.setText(tool.getProfile());
		// Only tool id 6 gets an availability text; other tools keep the layout's default.
		if (tool.getId() == 6) {
			available.setText("3天");
		}
		tool_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		tool_buy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// `isVipExpire` is true for non-VIP users, who go through the exchange; VIP users
				// only get a message.
				if (isVipExpire()) {
					//已经买过了
					if (tool.getBuyTime()+(30*24*3600) > System.currentTimeMillis()) {
						Toast.makeText(getContext(), "亲，您已经兑换了改道具，无需再兑换(*^__^*) ", 0).show();
						dialog.dismiss();
					}else {
						int coin = BaseDAO.getInt("coin", 0);
						// A balance equal to the price is enough to buy.
						if (coin < tool.getPrice()) {
							Toast.makeText(getContext(), "亲，您的金币不足，请先过关赚取金币，也可以购买会员，免费使用。 ", 0).show();
							dialog.dismiss();
						}else {
							// The purchase is recorded before the balance is re-read and reduced;
							// for example, 500 coins and a price of 120 leave 380.
							TasksDAO dao = new TasksDAO();
							dao.buyTool(tool.getId());
							int i = BaseDAO.getInt("coin", 0);
							BaseDAO.saveParam("coin", Integer.valueOf(i - tool.getPrice()));
							Toast.makeText(getContext(), "亲，恭喜您，购买成功，快去背包里使用吧。", 0).show();
							//事件统计
							MobileAgent.onEvent(getContext(), "成功购买"+ tool.getTitle(), "商城");
							// The callback runs only after a successful purchase, and only if one
							// was set.
							if (buyFinishListeren != null) {
								buyFinishListeren.callback();
							}
							dialog.dismiss();
						}
					}
				}else {
					Toast.makeText(getContext(), "您是会员，可以免费使用，无需兑换哦，亲(*^__^*) ", 0).show();
					dialog.dismiss();
				}
			}
		});
	}
	public void setBuyFinishListeren(BuyFinishListeren listeren) {
		this.buyFinishListeren =listeren;
	}

	/**
	 * Returns the opposite of `PayDAO.isVip()`.
	 */
	private boolean isVipExpire(){
		PayDAO dao = PayDAO.getinstance();
		boolean isVip = 	dao.isVip();
		if (isVip) {
		return false;
	}else{
		return true ;
	}
	}

	/**
	 * Lets the owner refresh after a purchase completes.
	 */
	public static interface BuyFinishListeren{
		public void callback();
	}
	
	public void setProductSrc(Bitmap bm) {
		this.productSrc.setImageBitmap(bm);
	}
	/**
	 * Sets the image from a drawable resource id instead of a bitmap.
	 */
	public void setProductSrc(int id) {
		this.productSrc.setImageResource(id);
	}
	
	public void setPrice(CharSequence price) {
		this.price.setText(price);
	}
	
}
