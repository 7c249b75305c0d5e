package cn.telravan.xs.user4store.webutils.methods;

/**
 * @描述:忘记密码 .
 */
public class ForgetPWJsScope extends BaseJsScope
{
}
