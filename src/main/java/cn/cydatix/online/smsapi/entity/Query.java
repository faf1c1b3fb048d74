package cn.cydatix.online.smsapi.entity;

/**
 * 查询列表
 *
 */
public class Query {

    /**
     * 短信id
     */
    public long mId;

    /**
     * 短信端口
     */
    public String mPort;

    /**
     * 验证内容
     *      1.通过端口查询规则，用于本地识别的，则传：port
     *      2.通过本地识别，但是规则不完整，需要走服务端校验的，则传：规则id（checkId），
     *      3.直接走服务端校验，则为短信内容（content）
     */
    public String mContent;
}
