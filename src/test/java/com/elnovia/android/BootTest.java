package com.elnovia.android;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Test
    public void boots() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("古筝", c.getString(R.string.app_name));
    }
}
