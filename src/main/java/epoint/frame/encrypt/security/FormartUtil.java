package epoint.frame.encrypt.security;

import epoint.frame.encrypt.sm3.SM3Util;

import org.bouncycastle.util.encoders.Hex;

/**
 * 格式转换工具类：16进制编码、秘钥生成
 */
public class FormartUtil {

	/**
	 * 字节数组转16进制串
	 * @param bytes
	 * @return String
	 */
	public static String byteToHex(byte[] bytes) {
		return Hex.toHexString(bytes);
	}

	/**
	 * 16进制串转字节数组
	 * @param hex
	 * @return byte[]
	 */
	public static byte[] hexToByte(String hex) {
		return Hex.decode(hex);
	}

	/**
	 * 字节数组转16进制串，同byteToHex
	 * @param bytes
	 * @return String
	 */
	public static String getHexString(byte[] bytes) {
		return byteToHex(bytes);
	}

	/**
	 * 由默认秘钥和截取的秘钥生成新秘钥：对两者做SM3摘要，截取为默认秘钥的长度
	 * @param defaultKey 默认秘钥，16进制
	 * @param subPrik 截取的秘钥，16进制
	 * @return String 与默认秘钥等长的16进制秘钥
	 */
	public static String generatePrivateKey(String defaultKey, String subPrik) {
		return SM3Util.encrypt(defaultKey + subPrik).substring(0, defaultKey.length());
	}
}
