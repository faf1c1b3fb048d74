package cn.com.drateria.autoidfy.txtidfy.keyword;

import android.support.annotation.Keep;

/**
 * 当匹配过程中，{@link RuleEngine}未初始化完成时抛出此异常
 */
@Keep
public class UnavailableException extends Exception {

}
