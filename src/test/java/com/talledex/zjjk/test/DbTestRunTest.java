/*
 * Runs the JUnit 3 database test dbTest inside Robolectric and checks the VipTask rows it leaves,
 * reading them through VipTaskDaoImpl. ShadowAndroidTestCase takes the place of AndroidTestCase's
 * constructor and context accessors.
 */
package com.talledex.zjjk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.test.AndroidTestCase;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.db.bean.VipTask;
import com.talledex.zjjk.db.dao.impl.VipTaskDaoImpl;

import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = DbTestRunTest.ShadowAndroidTestCase.class)
public class DbTestRunTest extends RobolectricBase {

	/** android-test 4.1.1.4 is the SDK's stub jar: every body throws "Stub!"; this gives it its context. */
	@Implements(AndroidTestCase.class)
	public static class ShadowAndroidTestCase {
		private Context context;

		/**
		 * An empty constructor lets dbTest be created without running the stub body.
		 */
		@Implementation
		protected void __constructor__() {
		}

		@Implementation
		protected void setContext(Context context) {
			this.context = context;
		}

		@Implementation
		protected Context getContext() {
			return context;
		}
	}

	@Test
	public void dbTestWritesItsRowsThroughVipTaskDaoImpl() {
		dbTest t = new dbTest();
		t.setContext(app);
		// the JUnit 3 runner finds the database-creation test
		assertTrue(Collections.list(new TestSuite(dbTest.class).tests()).stream()
				.anyMatch(test -> "testCreat".equals(((TestCase) test).getName())));
		t.testCreat();
		VipTaskDaoImpl dao = new VipTaskDaoImpl(app);
		// A row with id 4 goes in before dbTest's insert, delete and update run; none of the ten
		// rows left afterwards has id 4.
		VipTask four = new VipTask();
		four.setId(4);
		dao.insert(four);

		t.insert();
		t.delete();
		t.update();
		List<VipTask> rows = dao.findAll(null, null, null, null, null, "_id");
		// Ten rows remain, ordered by _id: ids 152 to 161, all with the same title, days and tea.
		assertEquals(10, rows.size());
		for (int i = 0; i < 10; i++) {
			VipTask row = rows.get(i);
			assertEquals(152 + i, row.getId());
			assertEquals("sdasdasda", row.getTitle());
			assertEquals(15, row.getDays());
			assertEquals(">>>>", row.getTea());
		}
	}
}
