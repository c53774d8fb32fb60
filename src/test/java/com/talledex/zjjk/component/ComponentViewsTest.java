/*
 * Renders the app's custom views in Robolectric's native graphics mode and checks how they behave.
 * For the number picker this means its buttons, wrap-around and long-press repeat; for the circle
 * and week views it means the colours of chosen pixels. draw lays a view out at a given size and
 * paints it into an ARGB bitmap, so single pixels can be read.
 */
package com.talledex.zjjk.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talledex.zjjk.R;
import com.talledex.zjjk.RobolectricBase;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentViewsTest extends RobolectricBase {

	@Test
	public void myDoublePickerButtonsChangeItsValue() {
		View times = LayoutInflater.from(app).inflate(com.talledex.zjjk.weightformobile.R.layout.my_time_picker, null);
		MyDoublePicker hour = (MyDoublePicker) times.findViewById(com.talledex.zjjk.weightformobile.R.id.hour);
		hour.setRange(0, 23);
		View up = hour.findViewById(R.id.increment);
		View down = hour.findViewById(R.id.decrement);
		EditText value = (EditText) hour.findViewById(R.id.value);
		// In the range 0 to 23, one press up from 0 gives 1; two presses down go to 0 and then
		// wrap to 23, which the text field also shows.
		up.performClick();
		assertEquals(1, hour.getCurrent());
		down.performClick();
		down.performClick();
		assertEquals(23, hour.getCurrent());
		assertEquals("23", value.getText().toString());

		// 长按连续增加, 松手即停
		up.performLongClick();
		// In 650 ms the repeat steps three times from 23, wrapping: 0, 1, 2.
		shadowOf(Looper.getMainLooper()).idleFor(650, TimeUnit.MILLISECONDS);
		assertEquals(2, hour.getCurrent());
		long t = SystemClock.uptimeMillis();
		up.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(2, hour.getCurrent());

		hour.setFormatter();
		hour.setFormat("%d");
		hour.setCurrent(5);
		assertEquals(".5", value.getText().toString());
	}

	private static Bitmap draw(View view, int w, int h) {
		// Layout comes first so the view has the size of the bitmap it is drawn into.
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void circleAndWeekViewsDrawTheirValues() {
		// 320 px wide screen: circle centre (26,46), radius 21; the arc covers the right half at 50%
		Bitmap circle = draw(new CircleView(app, 50), 100, 100);
		assertEquals(Color.parseColor("#2FAEFF"), circle.getPixel(47, 46));
		assertEquals(Color.parseColor("#CBCBCB"), circle.getPixel(5, 46));

		// baseline y=100, 2 px a unit: ten units fill 20 px above it, the band lies below it
		ContrastWeekView week = new ContrastWeekView(app);
		// Seven day entries joined by "/", each "10,0i,4" for day i, so the string begins
		// "10,01,4/10,02,4".
		StringBuilder data = new StringBuilder();
		for (int i = 1; i <= 7; i++) {
			data.append(i > 1 ? "/" : "").append("10,0").append(i).append(",4");
		}
		week.init(data.toString());
		Bitmap b = draw(week, 320, 470);
		// (60,86) lies inside the 20 px bar from y 80 to 100, (60,70) lies above it on white, and
		// (2,130) lies in the band below the baseline.
		assertEquals(Color.parseColor("#B6E5FF"), b.getPixel(60, 86));
		assertEquals(Color.WHITE, b.getPixel(60, 70));
		assertEquals(Color.parseColor("#62BEEF"), b.getPixel(2, 130));
	}
}
