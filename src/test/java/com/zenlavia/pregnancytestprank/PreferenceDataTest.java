/*
 * Checks that the isFront flag reads true on a fresh application before anything is stored, and
 * that a stored false is then read back.
 */
package com.zenlavia.pregnancytestprank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceDataTest {

	@Test
	public void isFrontIsTrueUntilStoredThenReadBack() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(PreferenceData.getIsFront(ctx));
		PreferenceData.setIsFront(ctx, false);
		assertFalse(PreferenceData.getIsFront(ctx));
	}
}
