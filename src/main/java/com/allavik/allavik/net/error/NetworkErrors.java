/*
 * Maps a Throwable to a user-facing string from app resources. It starts from an unknown-error
 * message and replaces it for the few exception types it recognises. HTTP errors are further split
 * by status-code range.
 */
package com.allavik.allavik.net.error;

import android.net.ParseException;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public class NetworkErrors {
    public static String messageFor(Throwable e) {
        String errorMessage = AllavikApplication.getInstance().getString(R.string.http_error_unknow_exception);

        // Types not tested here keep the unknown-error message, for example ConnectException or
        // Gson's JsonParseException.
        if (e instanceof UnknownHostException) {
            errorMessage = AllavikApplication.getInstance().getString(R.string.http_error_unknown_host);
        } else if (e instanceof SocketTimeoutException) {
            errorMessage = AllavikApplication.getInstance().getString(R.string.http_error_socket_timeout);
        } else if (e instanceof HttpException) {
            errorMessage = httpErrorMessage((HttpException) e);
        } else if (e instanceof ParseException || e instanceof JSONException) {
            errorMessage = AllavikApplication.getInstance().getString(R.string.http_error_parse_exception);
        }

        return errorMessage;
    }

    private static String httpErrorMessage(HttpException e) {
        String msg;
        // Ranges are checked from 5xx down. For example, 404 gives the unable-to-handle text and
        // 302 the redirect text, while codes outside 300 to 599 fall through to the response's own
        // status message.
        if (e.code() >= 500 && e.code() < 600) {
            msg = AllavikApplication.getInstance().getString(R.string.http_error_server_internal_error);
        } else if (e.code() >= 400 && e.code() < 500) {
            msg = AllavikApplication.getInstance().getString(R.string.http_error_server_unable_handle);
        } else if (e.code() >= 300 && e.code() < 400) {
            msg = AllavikApplication.getInstance().getString(R.string.http_error_request_redirected);
        } else {
            msg = e.message();
        }
        return msg;
    }
}
