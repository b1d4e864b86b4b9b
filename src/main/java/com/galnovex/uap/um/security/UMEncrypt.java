package com.galnovex.uap.um.security;

/**
 * 传输协议的编码器：encode 把明文变成报文中 data 字段的内容，decode 反之。
 * 由 {@link UMProtocolManager#getEncryption(String)} 按协议名（tp）取得。
 */
public abstract class UMEncrypt {

    /**
     * 明文 -> 报文
     */
    public abstract String encode(String plain) throws Exception;

    /**
     * 报文 -> 明文
     */
    public abstract String decode(String data) throws Exception;
}
