/*
 * Declares an empty user info type with no fields or methods.
 */
package com.allavik.allavik.domain;

public class UserInfo {
}
