package com.sylelor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GSNativeMethodTest {

    @Test
    public void safeLocalizedStringFallsBackWhenTheEngineHasNone() {
        // Empty and null engine strings both fall back to the second argument. A non-empty string
        // is returned unchanged.
        assertEquals("推特成功", GSNativeMethod.getSafeNativeLocalizedString("推特成功", "Tweeted"));
        assertEquals("Tweeted", GSNativeMethod.getSafeNativeLocalizedString("", "Tweeted"));
        assertEquals("Tweeted", GSNativeMethod.getSafeNativeLocalizedString(null, "Tweeted"));
    }
}
