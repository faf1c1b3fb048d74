package cn.cydatix.online.smsapi;

import cn.cydatix.online.util.Crypto;

/**
 * 短信回执签名：本机号码、发送者地址和正文的MD5，不上传短信原文
 */
class ResponseBuilder {

    static String build(String phone, String address, String body) {
        return Crypto.md5(phone + "|" + address + "|" + body);
    }
}
