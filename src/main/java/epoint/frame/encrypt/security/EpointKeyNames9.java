/*
 * Holds shared string constants for the encryption code: dotted configuration property names,
 * algorithm type names and mode names. SM2Util and SM2SignUtil pass ENCRYPTION_TYPE_SM2 and
 * ENCRYPTION_TYPE_SM2_SIGN to SecurityUtil.getDealedHexString, which uses the type string to
 * choose a built-in default key.
 */
package epoint.frame.encrypt.security;

/**
 * 配置常量类。
 */

public class EpointKeyNames9 {

    /**
     * Reversible and irreversible settings each come as a pair: one key for the algorithm type and
     * one for its parameters. The values here are property names, not algorithm names.
     */
    public final static String ENCRYPTION_REVERSIBLE_CONFIG_NAME = "encryption.reversible.type";
    public final static String ENCRYPTION_REVERSIBLE_PARAMS_CONFIG_NAME = "encryption.reversible.params";

    public final static String ENCRYPTION_IRREVERSIBLE_CONFIG_NAME = "encryption.irreversible.type";
    public final static String ENCRYPTION_IRREVERSIBLE_PARAMS_CONFIG_NAME = "encryption.irreversible.params";

    public final static String ENCRYPTION_REVERSIBLE_MOBILE_TYPE = "encryption.reversible.mobile.type";
    public final static String ENCRYPTION_REVERSIBLE_MOBILE_PARAMS = "encryption.reversible.mobile.params";
    
    public final static String ENCRYPTION_MODEL_CONFIG_NAME = "encryption.model";
    // idcard加密开关
    public final static String ENCRYPTION_ID_ENABLE_CONFIG_NAME = "encryption.id.enable";
    
    
    /**
     * SecurityUtil.getDefaultKeyByType compares its type argument with the literals "SM2_SIGN",
     * "SM2" and "SM4". These values must stay equal to those literals, or every type falls through
     * to the SM4 default key.
     */
    public final static String ENCRYPTION_TYPE_SM2 = "SM2";
    public final static String ENCRYPTION_TYPE_SM2_SIGN = "SM2_SIGN";
    public final static String ENCRYPTION_TYPE_SM3 = "SM3";
    public final static String ENCRYPTION_TYPE_SM4 = "SM4";
    public final static String ENCRYPTION_TYPE_SM4_1 = "SM4_1";
    
    //摘要算法
    public final static String ENCRYPTION_TYPE_DIGEST = "Digest";
    //加密类型，DES
    public final static String ENCRYPTION_TYPE_DES = "DES";
    // 加密类型，AES
    public final static String ENCRYPTION_TYPE_AES = "AES";
    
    public final static String ENCRYPTION_TYPE_MOBILE_AES = "MOBILE_AES";
    // 加密类型，RSA
    public final static String ENCRYPTION_TYPE_RSA = "RSA";
    
    // 模式
    public final static String ENCRYPTION_MODEL_MD5 = "MD5";
    public final static String ENCRYPTION_MODEL_SHA1 = "SHA1";
    public final static String ENCRYPTION_MODEL_SHA256 = "SHA256";
    /**
     * Mode names sit in the same namespace as the digest names above, so a single model setting
     * can hold either kind.
     */
    public final static String ENCRYPTION_MODEL_ECB = "ECB";
    public final static String ENCRYPTION_MODEL_ECB_BASE64 = "ECB_BASE64";
    // 模式
    public final static String ENCRYPTION_MODEL_CBC = "CBC";
    public final static String ENCRYPTION_MODEL_CBC_BASE64 = "CBC_BASE64";
}
