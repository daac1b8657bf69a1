/*
 * Sends real ApiClient calls to a Backend started for each test and checks what the
 * ErrorCallbackObserver delivers. A successful call unwraps the login data and the logout result.
 * For failures, the observer's message must equal the app's string resource for the cause: a
 * server error code, an HTTP error status, or no connection at all. outcome turns either callback
 * into a single string, so success and failure can be compared with one assertEquals.
 */
package com.allavik.allavik.network;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.http.response.UserLoginResponse;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Backend answers and failures reach the user as the app's own messages. */
@RunWith(RobolectricTestRunner.class)
public class BackendErrorsTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        backend.register("13800000001", null, "secret123", "Ann", 0, "2000-01-01", "School");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Subscribes and waits; returns the value, or the failure message prefixed with "failure:". */
    private static <T> String outcome(Observable<T> call) {
        // A one-element array lets the anonymous observer store the result. It stays null until a
        // callback runs, which is what the wait polls for.
        final String[] result = new String[1];
        call.subscribe(new ErrorCallbackObserver<T>() {
            @Override
            protected void onSuccess(T data) {
                // String.valueOf turns a null value into "null", so the wait still ends.
                result[0] = String.valueOf(data);
            }

            @Override
            protected void onFailure(String msg) {
                result[0] = "failure:" + msg;
            }
        });
        Screens.await(() -> result[0] != null);
        return result[0];
    }

    private static String string(int id) {
        // The same "failure:" prefix that outcome adds, so expected and actual strings compare
        // directly.
        return "failure:" + RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void successUnwrapsTheEnvelope() {
        final UserLoginResponse[] login = new UserLoginResponse[1];
        ApiClient.getInstance().login("13800000001", "secret123").subscribe(new ErrorCallbackObserver<UserLoginResponse>() {
            @Override
            protected void onSuccess(UserLoginResponse data) {
                login[0] = data;
            }

            @Override
            protected void onFailure(String msg) {
            }
        });
        Screens.await(() -> login[0] != null);
        assertNotNull(login[0].getToken());
        // Logout takes the token with a "Token " prefix and yields true.
        assertEquals("true", outcome(ApiClient.getInstance().logout("Token " + login[0].getToken())));
    }

    @Test
    public void serverErrorCodesGiveTheirMessages() {
        assertEquals(string(R.string.api_error_password_mismatch),
                outcome(ApiClient.getInstance().login("13800000001", "wrong-password")));
        assertEquals(string(R.string.api_error_user_profile_inexistence),
                outcome(ApiClient.getInstance().login("13899999999", "secret123")));
    }

    @Test
    public void httpErrorGivesTheStatusMessage() {
        assertEquals(string(R.string.http_error_server_unable_handle),
                outcome(ApiClient.getInstance().queryUserProfile("Token not-a-token")));
    }

    @Test
    public void noConnectionGivesTheNetworkMessage() {
        // The backend is stopped before the call, so the connection fails and the generic network
        // message is given.
        backend.stop();
        assertEquals(string(R.string.http_error_unknow_exception),
                outcome(ApiClient.getInstance().login("13800000001", "secret123")));
    }
}
