/*
 * Calls the native convertsCalori on one two-minute slot of movement values, with weight 60, in
 * mode 1 and mode 2. The library is loaded once for the class before any test runs.
 */
package com.talledex.zjjk.convertcalori;

import static org.junit.Assert.assertEquals;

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

	/**
	 * 120 copies of one movement value; both cases here fill it with 4.
	 */
	private static byte[] slot(int value) {
		byte[] data = new byte[120];
		Arrays.fill(data, (byte) value);
		return data;
	}

	@Test
	public void aSlotBurnsByWeightAndMovementAndTheStrongModeHalfAgain() {
		// walking at value 4 is 3 MET above rest: weight / 10 kcal in two minutes
		assertEquals(6, ConvertCalori.convertsCalori(slot(4), 60, 1, 6, 4));
		assertEquals(9, ConvertCalori.convertsCalori(slot(4), 60, 2, 6, 4));
	}
}
