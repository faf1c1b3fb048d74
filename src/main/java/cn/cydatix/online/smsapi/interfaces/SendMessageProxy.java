package cn.cydatix.online.smsapi.interfaces;

/**
 * 发送消息代理
 */
public interface SendMessageProxy {
    /**
     * 发送消息
     * @return 是否拦截默认发送
     */
    boolean sendMessage(String number,String content);
}
