package com.talledex.zjjk.convertcalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// In the sandbox of the other tests: a native library loads in one class loader only, and the
// app's SensorDataVo loads it there.
@RunWith(RobolectricTestRunner.class)
public class ConvertCaloriTest {

	@BeforeClass
	public static void load() {
		System.loadLibrary("convertCalori");
	}

	private static byte[] slot(int value) {
		byte[] data = new byte[120];
		Arrays.fill(data, (byte) value);
		return data;
	}

	@Test
	public void emptySlotBurnsNothing() {
		assertEquals(0, ConvertCalori.convertsCalori(new byte[120], 60, 1, 6, 4));
	}

	@Test
	public void moreMovementOrWeightBurnsMore() {
		int walk = ConvertCalori.convertsCalori(slot(4), 60, 1, 6, 4);
		int run = ConvertCalori.convertsCalori(slot(12), 60, 1, 6, 4);
		int heavyWalk = ConvertCalori.convertsCalori(slot(4), 90, 1, 6, 4);
		// walking at value 4 is 3 MET above rest: weight / 10 kcal in two minutes
		assertEquals(6, walk);
		assertTrue(run > walk);
		assertTrue(heavyWalk > walk);
		assertTrue(ConvertCalori.convertsCalori(slot(4), 60, 2, 6, 4) > walk);
	}
}
