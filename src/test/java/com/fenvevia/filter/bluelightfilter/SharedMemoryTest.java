/*
 * Checks that getColor packs the saved alpha, or the default of 120, with the fixed tint.
 */
package com.fenvevia.filter.bluelightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SharedMemoryTest extends FilterTest {

	@Test
	public void colourPacksSavedAlphaWithTheTint() {
		// With nothing saved, 120 gives 0x78 ahead of ff9329.
		assertEquals(0x78ff9329, new SharedMemoryNight(app).getColor());
		new SharedMemory(app).setAlpha(128);
		int color = new SharedMemory(app).getColor();
		assertEquals(0x80ff9329, color);
		// Alpha 128 sets bit 31, so the packed int is negative.
		assertTrue(color < 0);
	}
}
