package com.sina.weibo.sdk.exception;

/** Stand-in for the Weibo SDK's error type (no network): see auth.sso.SsoHandler. */
public class WeiboException extends RuntimeException {
}
