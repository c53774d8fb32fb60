/*
 * Covers buying shop tools with coins, a VIP getting tools free, and ordering VIP through billing.
 * Whether an order is paid is decided by Purchase's test switch, which each test may set and the
 * @After resets. tiles walks a view tree to collect the shop's product tiles, and buy clicks a
 * tile and then its dialog's buy button. order opens BuyDialogFrom for a VIP purchase, declines
 * renewal and returns the form so each test can check the outcome.
 */
package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.view.StoreProduct;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop (LevelMainForm "shop") and buying VIP (LevelMainForm "vip_img" for a non-VIP). */
public class StoreTest extends RobolectricBase {

	@After
	public void unpaid() {
		// The paid answer is set through a static call, so it is reset after every test to keep a
		// paid order from carrying into the next test.
		Purchase.answerPaidForTest(false);
	}

	/** The tiles of the shown tab, in order (run tab: tools 4, 5, 9, 10, 16, 17, 18, 23-27). */
	private static List<StoreProduct> tiles(View v, List<StoreProduct> into) {
		// Depth-first, children in index order, so list positions follow layout order; callers
		// pass a new list each time so tiles from an earlier read are not kept.
		if (v instanceof StoreProduct) {
			into.add((StoreProduct) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				tiles(((ViewGroup) v).getChildAt(i), into);
			}
		}
		return into;
	}

	private static void buy(StoreProduct tile) {
		tile.performClick();
		// The latest dialog is the tool dialog the tile click just opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.tool_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void coinsBuyAToolThatTheyCoverAndAVipGetsToolsFree() throws Exception {
		// 60 coins cover tool 4 at 20, which leaves 40, short of tool 23 at 50.
		BaseDAO.saveParam("coin", 60);
		StoreForm form = Robolectric.buildActivity(StoreForm.class, new Intent(app, StoreForm.class)).setup().get();
		// Polled until the product group has tiles, since they are not there when setup returns.
		waitFor(() -> !tiles(form.findViewById(R.id.product_group), new ArrayList<StoreProduct>()).isEmpty());
		List<StoreProduct> run = tiles(form.findViewById(R.id.product_group), new ArrayList<StoreProduct>());
		assertEquals(12, run.size());
		assertEquals("60", text(form, R.id.store_gold_num));

		buy(run.get(0)); // tool 4, 20 coins
		assertEquals("亲，恭喜您，购买成功，快去背包里使用吧。", ShadowToast.getTextOfLatestToast());
		// 60 − 20 = 40, both stored and shown; the bought tool's buyType becomes 2, while the
		// refused tool 23 stays 0.
		assertEquals(40, BaseDAO.getInt("coin", 0));
		assertEquals("40", text(form, R.id.store_gold_num));
		assertEquals(2, TasksDAO.getinstance().getToolsById(4).get("buyType"));

		buy(run.get(7)); // tool 23, 50 coins
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("亲，您的金币不足"));
		assertEquals(40, BaseDAO.getInt("coin", 0));
		assertEquals(0, TasksDAO.getinstance().getToolsById(23).get("buyType"));

		// the eat tab lists the meal tools (11, 14, 19)
		form.findViewById(R.id.store_button_eat).performClick();
		assertEquals(3, tiles(form.findViewById(R.id.product_group), new ArrayList<StoreProduct>()).size());

		trialVip();
		// As a VIP, buying the first eat-tab tile is refused with the free-use toast, and the
		// coins stay 40.
		buy(tiles(form.findViewById(R.id.product_group), new ArrayList<StoreProduct>()).get(0));
		assertEquals("您是会员，可以免费使用，无需兑换哦，亲(*^__^*) ", ShadowToast.getTextOfLatestToast());
		assertEquals(40, BaseDAO.getInt("coin", 0));
	}

	/** LevelMainForm's VIP button for a non-VIP: BuyDialogFrom with isBuyVIP 1; price, renew dialog. */
	private BuyDialogFrom order() {
		// ISBUYVIP 1 makes the dialog order VIP rather than a tool.
		BuyDialogFrom form = Robolectric.buildActivity(BuyDialogFrom.class,
				new Intent(app, BuyDialogFrom.class).putExtra(BuyDialogFrom.ISBUYVIP, 1)).setup().get();
		form.findViewById(R.id.c_buyshop_btn).performClick(); // billing set up, answers "init"
		shadowOf(Looper.getMainLooper()).idle();
		Dialog renew = ShadowDialog.getLatestDialog();
		assertEquals("是否自动续费？", text(renew, R.id.showTextDialog));
		renew.findViewById(R.id.cancl).performClick(); // order without renewal
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	@Test
	public void anUnpaidOrderLeavesTheUserNonVip() throws Exception {
		BuyDialogFrom form = order();
		assertEquals("订购失败,请重新订购！", ShadowToast.getTextOfLatestToast());
		assertFalse(PayDAO.getinstance().isVip());
		assertEquals(0, SettingDAO.getCommonInt("VipType", 0));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void aPaidOrderMakesTheUserVipWithAllTools() throws Exception {
		startServer();
		// Set before ordering so billing answers the order as paid.
		Purchase.answerPaidForTest(true);
		BuyDialogFrom form = order();
		assertTrue(PayDAO.getinstance().isVip());
		assertEquals(1, SettingDAO.getCommonInt("VipType", 0));
		// A paid VIP order sets buyType 3 on tool 27, the last run-tab tool.
		assertEquals(3, TasksDAO.getinstance().getToolsById(27).get("buyType"));
		Intent plan = shadowOf(form).getNextStartedActivity();
		assertEquals(Sc_NormalForm.class.getName(), plan.getComponent().getClassName());
		// The plan screen is started with id -1.
		assertEquals(-1, plan.getIntExtra("id", 0));
		assertTrue(form.isFinishing());
		waitFor(() -> {
			// Read under the server's own lock, since it updates users on another thread; waitFor
			// repeats until the code is listed as active.
			synchronized (server) {
				return server.findUser(IMEI) != null
						&& server.findUser(IMEI).activeCodes(System.currentTimeMillis()).contains("30000288518404");
			}
		});
	}
}
