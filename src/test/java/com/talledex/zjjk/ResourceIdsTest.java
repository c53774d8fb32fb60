/*
 * Parses each public entry in public.xml with a regex and checks that, for every entry, three
 * values agree: the pinned hex id, the field of the app's R class, and the id the runtime resource
 * table resolves by name. The library R class is compared only for the names it has. The final
 * assertion fails when the regex matched nothing, so a change in the file's format cannot pass
 * unnoticed.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource pinned in public.xml has the id of the committed R classes, in the built apk too. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	private static int field(Class<?> r, String type, String name) throws Exception {
		// Reads a static int from a nested class such as R$drawable by reflection.
		return Class.forName(r.getName() + "$" + type).getField(name).getInt(null);
	}

	@Test
	public void pinnedIdsMatchRJava() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"/>").matcher(xml);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int count = 0;
		while (m.find()) {
			String type = m.group(1), name = m.group(2);
			// Parsed as a long and then cast, so a hex id above Integer.MAX_VALUE still parses.
			int id = (int) Long.parseLong(m.group(3), 16);
			int expected = field(com.talledex.zjjk.weightformobile.R.class, type, name);
			assertEquals(type + "/" + name, expected, id);
			assertEquals(type + "/" + name, expected, res.getIdentifier(name, type, "com.talledex.zjjk.weightformobile"));
			try {
				assertEquals(type + "/" + name, expected, field(com.talledex.zjjk.R.class, type, name));
			} catch (ClassNotFoundException | NoSuchFieldException e) {
				// the library R holds only a subset
			}
			count++;
		}
		assertTrue(count > 0);
	}
}
