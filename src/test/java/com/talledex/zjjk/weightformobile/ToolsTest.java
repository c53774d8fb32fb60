/*
 * Drives the app's tool screens under Robolectric: each test starts a form through open with an id
 * extra, types into its EditTexts, clicks its buttons and checks the texts and toasts that follow.
 * One activity class can serve several tools, and the id extra picks which one: Sc_BmiForm is the
 * BMI tool with 1 and the BMR tool with 2. Toasts are read through toast(), so a toast that a
 * click queued is the one checked.
 */
package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.vo.MealQueryVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tool screens as the bag starts them (extras id / title where the bag gives them). */
public class ToolsTest extends RobolectricBase {

	/**
	 * setup() takes the activity through create, start and resume, so its views exist and their
	 * listeners are set when open returns.
	 */
	private <T extends Activity> T open(Class<T> form, int id) {
		return Robolectric.buildActivity(form, new Intent(app, form).putExtra("id", id)).setup().get();
	}

	/** AppUtil.toast shows on the main looper */
	private static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Setting the text fires the field's text watchers. The meal query test relies on this,
	 * because its list follows each entry without a click.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void bmiAndBmrFromEnteredValues() {
		Sc_BmiForm bmi = open(Sc_BmiForm.class, 1);
		// In BMI mode the sex and age fields are hidden, and pressing calculate with no weight
		// only shows a toast.
		assertEquals(View.GONE, bmi.findViewById(R.id.sex_age_layout).getVisibility());
		bmi.findViewById(R.id.calc_bmi_btn).performClick();
		assertEquals("请填写体重在进行计算!", toast());
		type(bmi, R.id.x_weight_edit, "70");
		type(bmi, R.id.x_height_edit, "175");
		bmi.findViewById(R.id.calc_bmi_btn).performClick();
		// 70 / 1.75² = 22.857…, so the text keeps one decimal by cutting off the rest. Rounding
		// would have given 22.9.
		assertEquals("你当前的BMI=22.8", text(bmi, R.id.bmi_text));
		assertTrue(text(bmi, R.id.bmi_value).startsWith("您的体重正常哦！"));

		// The same class opened with id 2 becomes the BMR tool, with its own heading and the age
		// field in use.
		Sc_BmiForm bmr = open(Sc_BmiForm.class, 2);
		assertEquals("BMR计算", text(bmr, R.id.gerenId));
		type(bmr, R.id.x_weight_edit, "70");
		type(bmr, R.id.x_height_edit, "175");
		// 81 lies above the 18-80 range that the toast names, so nothing is computed and the
		// result text stays empty.
		type(bmr, R.id.x_age_edit, "81");
		bmr.findViewById(R.id.calc_bmi_btn).performClick();
		assertEquals("年龄应该在18岁到80岁之间", toast());
		assertEquals("", text(bmr, R.id.bmi_text));
		type(bmr, R.id.x_age_edit, "30");
		bmr.findViewById(R.id.calc_bmi_btn).performClick();
		// Age 30 is in range, so the same 70 kg and 175 cm now give a value, here for the sex
		// selected by default.
		assertEquals("你的基础代谢值为：1696.0千卡", text(bmr, R.id.bmi_text));
		((RadioButton) bmr.findViewById(R.id.sex_gril)).setChecked(true);
		bmr.findViewById(R.id.calc_bmi_btn).performClick();
		// Checking sex_gril and calculating again gives 1483.5, which is 212.5 less, so the radio
		// is read on every click.
		assertEquals("你的基础代谢值为：1483.5千卡", text(bmr, R.id.bmi_text));
	}

	@Test
	public void aMealQueryFindsAStoredFoodAndNamesAnUnknownOne() {
		Sc_MealQueryForm form = open(Sc_MealQueryForm.class, 0);
		// The three stored foods whose names contain 鸡 are listed from typing alone.
		type(form, R.id.edit_meal_name, "鸡");
		ListView list = (ListView) form.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount()); // 鸡蛋, 鸡胸肉, 炸鸡
		// Clicking position 1 picks the second entry, copies its name into the field and opens the
		// nutrient panel with its values.
		list.performItemClick(null, 1, 1);
		assertEquals("鸡胸肉", text(form, R.id.edit_meal_name));
		assertEquals(View.VISIBLE, form.findViewById(R.id.scroll).getVisibility());
		assertEquals("133", text(form, R.id.energy_kcal_data));
		assertEquals("19.4", text(form, R.id.protein_data));

		type(form, R.id.edit_meal_name, "马铃薯"); // by its other name
		// The list shows the food's stored name, 土豆, first. Searching with that name then fills
		// the panel with 77 kcal.
		assertEquals("土豆", ((MealQueryVo) list.getAdapter().getItem(0)).foodname);
		type(form, R.id.edit_meal_name, "土豆");
		form.findViewById(R.id.search).performClick();
		assertEquals("77", text(form, R.id.energy_kcal_data));

		type(form, R.id.edit_meal_name, "火星果");
		form.findViewById(R.id.search).performClick();
		// A name with no stored food leaves only a toast that quotes the name.
		assertEquals("没有查到名为\"火星果\"的食物", toast());
	}

	@Test
	public void theOtherCalculators() {
		Sc_BodyTypeForm body = open(Sc_BodyTypeForm.class, 7);
		((RadioButton) body.findViewById(R.id.sex_gril)).setChecked(true);
		// For a woman with 70 and 100 in the two fields, the form reports the 梨型 shape and a low
		// risk.
		type(body, R.id.kw_edit, "70");
		type(body, R.id.tw_edit, "100");
		body.findViewById(R.id.calc_bmi_btn).performClick();
		assertEquals("你的身体体型：梨型身形", text(body, R.id.body_type_text));
		assertEquals("你的身体形态健康风险:低", text(body, R.id.health_body));

		Sc_FoodMeasure measure = open(Sc_FoodMeasure.class, 28);
		type(measure, R.id.height_edit, "168");
		measure.findViewById(R.id.calc_food_measure_btn).performClick();
		assertEquals("1拳头大小的米饭/馒头、花卷=325(生重125)g", text(measure, R.id.fisk_text_1));

		Sc_SportHeat heat = open(Sc_SportHeat.class, 20);
		// Calculating before a sport type is chosen only shows a toast.
		heat.findViewById(R.id.calc_bmi_btn).performClick();
		assertEquals("请选择类别!", toast());
		heat.findViewById(R.id.sport_type).performClick();
		// Each field opens an AlertDialog list, and clicking item 2 in each picks the entry named
		// in the comment.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 慢跑 0.11
		heat.findViewById(R.id.sport_time).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 30 分钟
		heat.findViewById(R.id.calc_bmi_btn).performClick();
		// 0.11 × 60 kg × 30 minutes = 198.0, the value shown.
		assertEquals("198.0", text(heat, R.id.heat_number)); // stored weight 60

		// Sc_NormalForm also takes a title extra, which it shows as its heading; the body text it
		// shows for id 5 begins with 准备活动.
		Sc_NormalForm warmUp = Robolectric.buildActivity(Sc_NormalForm.class,
				new Intent(app, Sc_NormalForm.class).putExtra("id", 5).putExtra("title", "热身运动")).setup().get();
		assertEquals("热身运动", text(warmUp, R.id.gerenId));
		assertTrue(text(warmUp, R.id.textview).startsWith("准备活动"));
	}
}
