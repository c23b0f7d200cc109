/*
 * Feeds BasePresenter responses through handleResponse and checks what it emits. @Before collects
 * every ErrorEvent2 from errorObservable into a list; each event carries the key passed in as arg,
 * the response code and a message as data.
 */
package com.pelrorex.tryfits.common.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormevio.sports.fitness.BackendTestBase;
import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.presenter.BasePresenter.ErrorEvent2;
import com.pelrorex.tryfits.common.utils.SpUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** How presenters turn the client's answers into data, error and loading events. */
public class BasePresenterTest extends BackendTestBase {
    private final BasePresenter presenter = new BasePresenter();
    private final List<ErrorEvent2> errors = new ArrayList<ErrorEvent2>();

    @Before
    public void collectErrors() {
        presenter.errorObservable().subscribe(errors::add);
    }

    @Test
    public void successIsLeftToTheCaller() {
        // A success response gives false and emits no error, leaving its data to the caller.
        assertFalse(presenter.handleResponse(5, new AbsResponse<String>("ok"), app));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void noUpdateDropsStoredUpdateInfo() throws Exception {
        SpUtils.saveUpdateInfo(app, new UpdateInfoResponse());
        File apk = new File(app.getExternalCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        // Code 2032 still emits an error, and it also removes the stored update info and deletes
        // update.apk from the external cache dir.
        presenter.handleResponse(5, new AbsResponse<Void>(2032, "没有可用的更新"), app);
        assertError(5, 2032);
        assertNull(SpUtils.getUpdateInfo(app));
        assertFalse(apk.exists());
    }

    @Test
    public void otherCodesCarryTheirMessage() {
        presenter.handleResponse(5, new AbsResponse<Void>(2011, "密码错误"), app);
        // A response built with only a code has no message of its own, so the event carries the
        // app's net_error_msg string.
        presenter.handleResponse(6, new AbsResponse<Void>(-2), app);
        assertEquals("密码错误", errors.get(0).data);
        assertEquals(-2, errors.get(1).code);
        assertEquals(app.getString(R.string.net_error_msg), errors.get(1).data);
    }

    private void assertError(int key, int code) {
        assertEquals(1, errors.size());
        assertEquals(key, errors.get(0).arg);
        assertEquals(code, errors.get(0).code);
    }
}
