/*
 * Encrypts and decrypts text with the SM4 block cipher from BouncyCastle, in three schemes: CBC
 * through encrypt/decrypt, ECB through encryptEcb/decryptEcb, and a one-block repeated scheme
 * through encryptSM4/decryptSM4. Every path turns the text into UTF-8 and then Base64 bytes before
 * encryption and returns hex text, and decryption undoes these steps in reverse. Keys and IVs come
 * from generateKey and generateIv under an old or new mode, and a null mode argument falls back to
 * isOldModel. Derived key hex is cached in the static keys map, which all calls and threads share.
 * The padding and dealBytes helpers supply the block handling used by the CBC and ECB paths.
 */
package epoint.frame.encrypt.sm4;

import epoint.frame.encrypt.security.FormartUtil;
import epoint.frame.encrypt.security.SecurityUtil;
import epoint.frame.encrypt.security.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * 对称算法SM4Util加解密工具类
 */
public class SM4Util
{

    // sm4加密方式
    public static final int SM4_ENCRYPT = 1;

    // sm4解密方式
    public static final int SM4_DECRYPT = 0;

    // 对同一分组重复处理的次数
    private static final int NUM = 32;

    // 老方式的初始密钥
    private static final String INIT_KEY = "SZqe8jJPfpX0vjR4";

    // 新方式的初始密钥
    private static final String INIT_NEW_KEY = "3b7418c0d5cfadf8f2d2c1cf2eb9eeb8";

    // 初始偏移量
    private static final String INIT_IV = "3b1ACL28_ZUWIZuM";

    // 存储密钥对
    private static ConcurrentHashMap<String, String> keys = new ConcurrentHashMap<>();

    /**
     * Mode used whenever a caller passes a null isOld; it starts as true, so the overloads without
     * an isOld argument use old-mode key and IV derivation.
     */
    private static Boolean isOldModel = true;

    /**
     * 自定义SM4加密
     * 
     * @param sourceData
     * @return String
     */
    public static String encrypt(String sourceData) {
        // Passes null key, IV and mode, so generateKey and generateIv fall back to their built-in
        // defaults and the mode comes from isOldModel.
        return encrypt(sourceData, null, null, null);
    }

    public static String encrypt(String sourceData, Boolean isOld) {
        return encrypt(sourceData, null, null, isOld);
    }

    public static String encrypt(String sourceData, String prik, String iv) {
        return encrypt(sourceData, prik, iv, null);
    }

    /**
     * 自定义SM4加密
     * 
     * @param sourceData
     * @param prik
     * @param iv
     * @param isOld
     *            加解密方式区分，true为老方式，false为新方式
     * @return String
     */
    public static String encrypt(String sourceData, String prik, String iv, Boolean isOld) {
        // Steps: text to Base64 bytes, padding to whole 16-byte blocks, CBC encryption with the
        // derived key and IV, then hex output; decrypt must be given the same prik, iv and mode to
        // reverse them.
        isOld = isOld == null ? isOldModel : isOld;
        // 处理原数据
        byte[] hexBytes = dealSourceData(sourceData);
        // 生成密钥
        byte[] key = generateKey(prik, isOld);
        // 生成偏移量
        byte[] mIV = generateIv(iv, isOld);
        // 填充
        byte[] paddingbuf = padding(hexBytes, SM4_ENCRYPT);
        // dealBytes overwrites mIV with each ciphertext block as it chains, which does no harm
        // here because generateIv builds a new array on every call.
        byte[] buf = dealBytes(key, mIV, paddingbuf, true);
        return FormartUtil.byteToHex(buf);
    }

    /**
     * 自定义SM4解密
     * 
     * @param cipher
     * @return String
     */
    public static String decrypt(String cipher) {
        return decrypt(cipher, null, null, null);
    }

    public static String decrypt(String cipher, Boolean isOld) {
        return decrypt(cipher, null, null, isOld);
    }

    public static String decrypt(String cipher, String prik, String iv) {
        return decrypt(cipher, prik, iv, null);
    }

    /**
     * 自定义SM4解密
     * 
     * @param cipher
     * @param prik
     * @param iv
     * @param isOld
     *            加解密方式区分, true为老方式, false为新方式
     * @return String
     */
    public static String decrypt(String cipher, String prik, String iv, Boolean isOld) {
        isOld = isOld == null ? isOldModel : isOld;
        // The hex ciphertext is expected to be whole 16-byte blocks as produced by encrypt with
        // the same prik, iv and mode.
        byte[] cipherBytes = FormartUtil.hexToByte(cipher);
        // 密钥
        byte[] key = generateKey(prik, isOld);
        // 偏移量
        byte[] mIV = generateIv(iv, isOld);
        byte[] buf = dealBytes(key, mIV, cipherBytes, false);
        // 删除填充的字符
        cipherBytes = padding(buf, SM4_DECRYPT);
        // After the padding count in the last byte is removed, the Base64 bytes pass through a hex
        // string and back, parsed with Hex.decode in old mode and FormartUtil.hexToByte in new
        // mode.
        String hex = FormartUtil.byteToHex(cipherBytes);
        // 解码最原始的数据
        if (isOld) {
            cipherBytes = Hex.decode(hex);
        }
        else {
            cipherBytes = FormartUtil.hexToByte(hex);
        }
        // Base64 and then UTF-8 decoding reverse the first two steps of encrypt; every JVM
        // supports utf-8, so the checked exception is only wrapped.
        byte[] base64bytes = Base64.decode(cipherBytes);
        try {
            return new String(base64bytes, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("", e);
        }
    }

    /**
     * SM4加密ecb-不加密prik
     * 
     * @param sourceData
     * @return String
     */
    public static String encryptEcb(String sourceData) {
        return encryptEcb(sourceData, null, null, true);
    }

    /**
     * SM4加密ecb-不加密prik
     * 
     * @param sourceData
     * @param isPadding
     * @return String
     */
    public static String encryptEcb(String sourceData, boolean isPadding) {
        // A primitive true or false argument binds to this isPadding overload, while a Boolean
        // object binds to the isOld overload below, so the argument type chooses the meaning.
        return encryptEcb(sourceData, null, null, isPadding);
    }

    public static String encryptEcb(String sourceData, Boolean isOld) {
        return encryptEcb(sourceData, null, isOld, true);
    }

    public static String encryptEcb(String sourceData, Boolean isOld, boolean isPadding) {
        return encryptEcb(sourceData, null, isOld, isPadding);
    }

    /**
     * SM4加密ecb-不加密prik
     * 
     * @param sourceData
     * @param prik
     * @return String
     */
    public static String encryptEcb(String sourceData, String prik) {
        return encryptEcb(sourceData, prik, null, true);
    }

    /**
     * SM4加密ecb
     * 
     * @param sourceData
     * @param prik
     * @param isPadding
     *            是否需要额外加填充，同时是否需要去除该填充
     * @return String
     */
    public static String encryptEcb(String sourceData, String prik, boolean isPadding) {
        return encryptEcb(sourceData, prik, null, isPadding);
    }

    /**
     * SM4加密ecb
     * 
     * @param sourceData
     * @param prik
     * @param isOld
     *            加解密方式区分, true为老方式, false为新方式
     * @param isPadding
     *            是否需要额外加填充，同时是否需要去除该填充
     * @return String
     */
    public static String encryptEcb(String sourceData, String prik, Boolean isOld, boolean isPadding) {
        // Prepares the text as encrypt does, but blocks are encrypted independently with no IV, so
        // generateIv is never called and only prik and mode shape the key.
        isOld = isOld == null ? isOldModel : isOld;
        byte[] plainBytes = null;
        try {
            plainBytes = sourceData.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("", e);
        }
        plainBytes = Base64.encode(plainBytes);
        byte[] hexBytes = Hex.decode(FormartUtil.byteToHex(plainBytes));
        // 生成密钥
        byte[] key = generateKey(prik, isOld);
        // 填充
        if (isPadding) {
            // Example: 8 Base64 bytes get p = 8 and become one 16-byte block ending in eight 0x08
            // bytes. Without padding, dealBytes zero-fills the last partial block instead, so
            // decryptEcb must then also get isPadding false.
            hexBytes = padding(hexBytes, SM4_ENCRYPT);
        }
        byte[] buf = dealBytes(key, null, hexBytes, true);
        return FormartUtil.byteToHex(buf);
    }

    /**
     * SM4解密ecb-不解密prik
     * 
     * @param cipher
     * @return String
     */
    public static String decryptEcb(String cipher) {
        return decryptEcb(cipher, null, null, true);
    }

    /**
     * SM4解密ecb-不解密prik
     * 
     * @param cipher
     * @return String
     */
    public static String decryptEcb(String cipher, boolean isPadding) {
        return decryptEcb(cipher, null, null, isPadding);
    }

    public static String decryptEcb(String cipher, Boolean isOld) {
        return decryptEcb(cipher, null, isOld, true);
    }

    public static String decryptEcb(String cipher, Boolean isOld, boolean isPadding) {
        return decryptEcb(cipher, null, isOld, isPadding);
    }

    /**
     * SM4解密ecb-不解密prik
     * 
     * @param cipher
     * @param prik
     * @return String
     */
    public static String decryptEcb(String cipher, String prik) {
        return decryptEcb(cipher, prik, null, true);
    }

    public static String decryptEcb(String cipher, String prik, boolean isPadding) {
        return decryptEcb(cipher, prik, null, isPadding);
    }

    /**
     * SM4解密ecb
     * 
     * @param cipher
     * @param prik
     * @param isOld
     *            加解密方式区分，true为老方式，false为新方式
     * @param isPadding
     *            是否需要额外加填充，同时是否需要去除该填充
     * @return String
     */
    public static String decryptEcb(String cipher, String prik, Boolean isOld, boolean isPadding) {
        isOld = isOld == null ? isOldModel : isOld;
        byte[] cipherBytes = FormartUtil.hexToByte(cipher);
        // 密钥
        byte[] key = generateKey(prik, isOld);

        // A null IV selects ECB in dealBytes; isPadding must match the value given to encryptEcb
        // because it decides how trailing bytes are removed.
        byte[] buf = dealBytes(key, null, cipherBytes, false);

        byte[] resultBytes = null;
        if (!isPadding) {
            // 去除末尾填充的0字节（Base64文本不含0字节）
            int index = buf.length;
            // Walks back over the zero bytes dealBytes added to fill the final block; index ends
            // at the first of them. Example: a block of 8 Base64 bytes followed by 8 zeros gives
            // index 8.
            for (int i = buf.length - 1; i >= 0; i--) {
                byte b = buf[i];
                if (b != 0) {
                    break;
                }
                index = i;
            }
            resultBytes = new byte[index];
            System.arraycopy(buf, 0, resultBytes, 0, index);
        }
        else {
            // Padded case: the last byte gives the count to drop, e.g. 0x08 drops eight bytes.
            resultBytes = padding(buf, SM4_DECRYPT);
        }
        // Unlike decrypt, both modes parse the hex round trip here with Hex.decode.
        String hex = FormartUtil.byteToHex(resultBytes);
        // 解码最原始的数据
        resultBytes = Hex.decode(hex);
        byte[] base64bytes = Base64.decode(resultBytes);
        try {
            return new String(base64bytes, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("", e);
        }
    }

    /**
     * 自定义SM4-CBP加密
     * 
     * @param plainText
     * @param prik
     * @param iv
     * @return String
     */
    public static String encryptSM4(String plainText, String prik, String iv) {
        return encryptSM4(plainText, prik, iv, null);
    }

    /**
     * 自定义SM4-CBP加密
     * 
     * @param plainText
     * @param prik
     * @param iv
     * @param isOld
     *            加解密方式区分, true为老方式, false为新方式
     * @return String
     */
    public static String encryptSM4(String plainText, String prik, String iv, Boolean isOld) {
        // Differs from dealBytes: the Base64 bytes are zero-filled, XORed with the IV and then run
        // through the SM4 engine NUM times in place; decryptSM4 reverses this with the same NUM.
        isOld = isOld == null ? isOldModel : isOld;
        byte[] plainBytes = null;
        try {
            plainBytes = plainText.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("", e);
        }
        plainBytes = Base64.encode(plainBytes);
        StringBuilder hexString = new StringBuilder(FormartUtil.byteToHex(plainBytes));
        // Appends '0' hex digits up to a multiple of 16 characters, i.e. 8 bytes. Example: 12
        // Base64 bytes give 24 digits, padded to 32, so hexBytes holds 16 bytes whose last 4 are
        // zero.
        while (hexString.length() % 16 != 0) {
            hexString.append("0");
        }
        // 十六进制串已补0到16的倍数
        byte[] hexBytes = Hex.decode(hexString.toString());
        // 生成密钥
        byte[] key = generateKey(prik, isOld);
        // 加密
        byte[] buf = new byte[hexBytes.length < 16 ? 16 : hexBytes.length];
        SM4Engine engine = new SM4Engine();
        engine.init(true, new KeyParameter(key));
        // buf is at least one 16-byte block; shorter input is zero-filled up to 16 bytes, longer
        // input is copied at its own length.
        for (int i = 0; i < buf.length; i++) {
            if (i < hexBytes.length) {
                buf[i] = hexBytes[i];

            }
            else {
                buf[i] = 0;
            }
        }
        // 偏移量
        byte[] mIV = generateIv(iv, isOld);
        // 加密
        for (int i = 0; i < buf.length; i++) {
            // The IV repeats every 16 bytes, so mIV needs at least 16 bytes; for a new-mode caller
            // IV that means at least 32 hex digits.
            buf[i] = (byte)(buf[i] ^ mIV[i % 16]);
        }
        // Each processBlock call transforms the 16 bytes at offset 0 in place, and its output is
        // the input to the next of the NUM rounds.
        for (int i = 0; i != NUM; i++) {
            engine.processBlock(buf, 0, buf, 0);
        }
        return FormartUtil.byteToHex(buf);
    }

    /**
     * 自定义SM4-CBP解密
     * 
     * @param data
     * @param iv
     * @return String
     */
    public static String decryptSM4(String data, String prik, String iv) {
        return decryptSM4(data, prik, iv, null);
    }

    /**
     * 自定义SM4-CBP解密
     * 
     * @param data
     * @param prik
     * @param iv
     * @param isOld
     *            加解密方式区分，true为老方式，false为新方式
     * @return String
     */
    public static String decryptSM4(String data, String prik, String iv, Boolean isOld) {
        isOld = isOld == null ? isOldModel : isOld;
        byte[] cipherBytes = FormartUtil.hexToByte(data);
        // 密钥
        byte[] key = generateKey(prik, isOld);
        // 解密
        SM4Engine engine = new SM4Engine();
        engine.init(false, new KeyParameter(key));
        // Running the decrypting engine NUM times at offset 0 undoes the NUM encryptions of
        // encryptSM4; the IV XOR is removed only afterwards because encryption applied it first.
        for (int i = 0; i != NUM; i++) {
            engine.processBlock(cipherBytes, 0, cipherBytes, 0);
        }
        // 偏移量
        byte[] mIV = generateIv(iv, isOld);
        // 解密
        for (int i = 0; i < cipherBytes.length; i++) {
            cipherBytes[i] = (byte)(cipherBytes[i] ^ mIV[i % 16]);
        }
        String hexStringDecrypt = FormartUtil.byteToHex(cipherBytes);
        /** 去除填充位的0 */
        while (hexStringDecrypt.endsWith("0")) {
            // Strips every trailing '0' hex digit to remove the zero fill that encryptSM4 added.
            hexStringDecrypt = hexStringDecrypt.substring(0, hexStringDecrypt.length() - 1);
        }

        /** 以下逻辑是用于在删除其他填充位后，是否还有填充位 */
        StringBuilder sb = new StringBuilder(hexStringDecrypt);
        // Refills with '0' up to a multiple of 8 hex digits, i.e. whole 4-byte groups. Example: 22
        // digits left after stripping become 24, that is 12 bytes.
        while (sb.toString().length() % 8 != 0) {
            sb.append("0");
        }
        // 解码最原始的数据
        if (isOld) {
            // Old mode parses with Hex.decode and new mode with FormartUtil.hexToByte, as in
            // decrypt.
            cipherBytes = Hex.decode(sb.toString());
        }
        else {
            cipherBytes = FormartUtil.hexToByte(sb.toString());
        }
        byte[] base64bytes = Base64.decode(cipherBytes);
        try {
            return new String(base64bytes, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("", e);
        }
    }

    /**
     * 生成密钥
     * 
     * @param key
     * @param isOld
     *            加解密方式区分，true为老方式，false为新方式
     * @return byte[]
     */
    public static byte[] generateKey(String key, boolean isOld) {
        // Old mode: a blank key becomes INIT_KEY and is hashed with MD5 into 32 uppercase hex
        // digits, a 16-byte SM4 key. New mode: a blank key becomes INIT_NEW_KEY and is passed to
        // SecurityUtil.getDealedHexString below.
        if (isOld) {
            key = StringUtil.isBlank(key) ? INIT_KEY : key;
            key = StringUtil.toUpperCase(encryptionMD5(key.getBytes()));
        }
        else {
            key = StringUtil.isBlank(key) ? INIT_NEW_KEY : key;
        }
        // The _new suffix keeps new-mode entries apart from old-mode entries in the shared static
        // keys map, which holds one entry per distinct key text.
        String tempprik = isOld ? key : key + "_new";
        // The check and the put are separate calls, so concurrent first calls for one key may each
        // compute and store the value, and the later put replaces the earlier.
        if (!keys.containsKey(tempprik)) {
            String newKey = isOld ? key : SecurityUtil.getDealedHexString(key, SecurityUtil.KEY_SIZE_128, INIT_NEW_KEY);
            keys.put(tempprik, newKey);
        }
        // In old mode the MD5 runs before the lookup and the entry maps the hex to itself, so the
        // cache saves work only in new mode; decoding runs on every call.
        String hexString = keys.get(tempprik);
        if (isOld) {
            return Hex.decode(hexString);
        }
        else {
            return FormartUtil.hexToByte(hexString);
        }

    }

    /**
     * 生成偏移量
     * 
     * @param iv
     * @param isOld
     *            加解密方式区分，true为老方式，false为新方式
     * @return byte[]
     */
    public static byte[] generateIv(String iv, boolean isOld) {
        byte[] mIV;
        // A blank iv yields MD5 of INIT_IV, 16 bytes, in both modes. A non-blank iv is hashed with
        // MD5 in old mode, but in new mode is parsed as hex directly, so it must supply at least
        // 16 bytes for dealBytes and encryptSM4.
        if (StringUtil.isBlank(iv)) {
            mIV = Hex.decode(encryptionMD5(INIT_IV.getBytes()));
        }
        else {
            if (isOld) {
                mIV = Hex.decode(encryptionMD5(iv.getBytes()));
            }
            else {
                mIV = FormartUtil.hexToByte(iv);
            }
        }
        return mIV;
    }

    /**
     * 处理原数据
     * 
     * @param sourceData
     * @return byte[]
     */
    private static byte[] dealSourceData(String sourceData) {
        byte[] plainBytes = null;
        try {
            plainBytes = sourceData.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("", e);
        }
        // The Base64 bytes pass through a hex string and back through Hex.decode before encrypt
        // pads them.
        plainBytes = Base64.encode(plainBytes);
        return Hex.decode(FormartUtil.byteToHex(plainBytes));
    }

    /**
     * MD5加密
     * 
     * @param byteStr
     *            需要加密的内容
     * @return 返回 byteStr的md5值
     */
    private static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuilder md5StrBuff = new StringBuilder();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (byte byteData : byteArray) {
                // Integer.toHexString drops leading zeros, so single-digit bytes get a '0' prefix;
                // e.g. 0x0a becomes 0a, keeping the result at 32 lowercase hex digits for the
                // 16-byte digest.
                if (Integer.toHexString(0xFF & byteData).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteData));
                }
                else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteData));
                }
            }
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * 填充算法
     * 
     * @param input
     * @param mode
     * @return byte[]
     */
    private static byte[] padding(byte[] input, int mode) {
        // Null input passes through as null. In encrypt mode p = 16 - length % 16 lies in 1..16:
        // 20 bytes get p = 12 and grow to 32; 32 bytes get p = 16, a full extra block, so removal
        // always finds a count byte.
        if (input == null) {
            return null;
        }
        byte[] ret = null;
        if (mode == SM4_ENCRYPT) {
            int p = 16 - input.length % 16;
            ret = new byte[input.length + p];
            System.arraycopy(input, 0, ret, 0, input.length);
            for (int i = 0; i < p; i++) {
                ret[input.length + i] = (byte)p;
            }
        }
        else {
            // Removal reads the count from the last byte and drops that many bytes, so the input
            // must be non-empty and end in a count no larger than its length.
            int p = input[input.length - 1];
            ret = new byte[input.length - p];
            System.arraycopy(input, 0, ret, 0, input.length - p);
        }
        return ret;
    }

    /**
     * SM4分组加解密，有向量时为CBC模式，无向量时为ECB模式
     * 
     * @param key
     *            密钥
     * @param iv
     *            向量，保存返回后解密需要的向量
     * @param data
     *            转化好的需要加解密的数据
     * @param model
     *            true加密--false解密
     *
     * @return byte[] 结果
     */
    private static byte[] dealBytes(byte[] key, byte[] iv, byte[] data, boolean model) {
        // Reads data in 16-byte chunks into new zeroed arrays, so a final partial chunk is
        // zero-filled and the output length is data.length rounded up to a multiple of 16; e.g. 20
        // bytes become 32. Empty data gives an empty result.
        byte[] result = null;
        SM4Engine engine = new SM4Engine();
        engine.init(model, new KeyParameter(key));
        int length = data.length;
        ByteArrayInputStream bins = new ByteArrayInputStream(data);
        ByteArrayOutputStream bous = new ByteArrayOutputStream();
        try {
            if (model) {
                if (iv == null) {// 这是不要向量时的加解密
                    while (length > 0) {
                        byte[] in = new byte[16];
                        byte[] out = new byte[16];
                        bins.read(in);
                        engine.processBlock(in, 0, out, 0);
                        bous.write(out);
                        length = length - 16;
                    }
                }
                else {// 这是需要偏移量向量时的加解密
                    // Encrypting CBC: each block is XORed with iv before encryption, and its
                    // ciphertext is copied into iv to chain into the next block, so the caller's
                    // iv array is changed.
                    while (length > 0) {
                        byte[] in = new byte[16];
                        byte[] out = new byte[16];
                        byte[] out1 = new byte[16];
                        bins.read(in);
                        for (int i = 0; i < 16; i++) {
                            out[i] = (byte)(in[i] ^ iv[i]);
                        }
                        engine.processBlock(out, 0, out1, 0);
                        System.arraycopy(out1, 0, iv, 0, 16);
                        bous.write(out1);
                        length = length - 16;
                    }
                }
            }
            else {
                if (iv == null) {
                    while (length > 0) {
                        byte[] in = new byte[16];
                        byte[] out = new byte[16];
                        bins.read(in);
                        engine.processBlock(in, 0, out, 0);
                        bous.write(out);
                        length = length - 16;
                    }
                }
                else {
                    while (length > 0) {
                        byte[] in = new byte[16];
                        byte[] out = new byte[16];
                        byte[] out1 = new byte[16];
                        bins.read(in);
                        // Decrypting CBC: the block is decrypted first and then XORed with the
                        // previous ciphertext held in iv; in is copied to iv afterwards as the
                        // chain value for the next block.
                        engine.processBlock(in, 0, out, 0);
                        for (int i = 0; i < 16; i++) {
                            out1[i] = (byte)(out[i] ^ iv[i]);
                        }
                        System.arraycopy(in, 0, iv, 0, 16);
                        bous.write(out1);
                        length = length - 16;
                    }
                }
            }
            // bous.write(byte[]) is inherited from OutputStream and declares IOException, hence
            // the catch; on that path result stays null.
            result = bous.toByteArray();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                bous.close();
                bins.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
