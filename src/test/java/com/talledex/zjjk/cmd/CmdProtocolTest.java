/*
 * Checks the 24-byte command header that CmdProtocol builds and parses: the length field with its
 * low byte first, the command code at byte 4, the fixed 2 at byte 9, and the optional file length
 * in bytes 20 to 23.
 */
package com.talledex.zjjk.cmd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CmdProtocolTest {

	@Test
	public void headerCarriesLengthLowByteFirstAndTheCode() {
		// The length field reads 320, twenty above the 300 passed in, while parseBodyLen gives
		// back 300.
		byte[] header = CmdProtocol.buildHeader((byte) 0x25, 300);
		assertEquals(24, header.length);
		assertEquals(0x40, header[0] & 0xFF); // 320 = 0x0140
		assertEquals(0x01, header[1] & 0xFF);
		assertEquals(0x25, header[4]);
		assertEquals(2, header[9]);
		assertEquals(300, CmdProtocol.parseBodyLen(header));
		assertEquals(0, CmdProtocol.parseJsonLen(header));
	}

	@Test
	public void fileLengthRoundTripsInBytes20To23() {
		byte[] header = CmdProtocol.buildHeader((byte) 0x24, 70000, 5000000);
		assertEquals(70000, CmdProtocol.parseBodyLen(header));
		assertEquals(5000000, CmdProtocol.parseJsonLen(header));
		assertEquals(5000000 & 0xFF, header[20] & 0xFF);
	}
}
