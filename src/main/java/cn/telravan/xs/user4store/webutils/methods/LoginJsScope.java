package cn.telravan.xs.user4store.webutils.methods;

/**
 * 登录相关的提供脚本
 */

public class LoginJsScope extends LoadingJsScope {
}
