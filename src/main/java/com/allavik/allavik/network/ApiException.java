/*
 * Unchecked exception that carries the server's numeric error code alongside its message, readable
 * back through getCode.
 */
package com.allavik.allavik.network;

/**
 * 服务器返回的业务错误: code为服务器的错误码, message为ErrorMessages给出的提示
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
