package com.dorleren.baseandroiddevlibrary.user;

/**
 * 未取到登录用户信息（Hawk 中没有 HNYBUSER_INFO）
 */
public class UserException extends Exception {
}
