package com.pelrorex.tryfits.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login tokens live in the preferences, so every TokenManager sees the same pair. */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {
    @Test
    public void tokensKeptAcrossInstancesAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        TokenManager.getInstance(app).setToken("t1");
        TokenManager.getInstance(app).setRefreshToken("r1");
        assertEquals("t1", TokenManager.getInstance(app).getToken());
        assertEquals("r1", TokenManager.getInstance(app).getRefreshToken());
        TokenManager.getInstance(app).clearToken();
        assertNull(TokenManager.getInstance(app).getToken());
        assertNull(TokenManager.getInstance(app).getRefreshToken());
    }
}
