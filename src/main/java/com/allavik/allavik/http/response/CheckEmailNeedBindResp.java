/*
 * No fields: a decoded answer shows only that the call succeeded.
 */
package com.allavik.allavik.http.response;

public class CheckEmailNeedBindResp {
}
