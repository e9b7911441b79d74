/*
 * Generates random hex keys and reshapes configured keys for the SM2 and SM4 code. SM2 private
 * keys are random BigIntegers below the curve order minus one, normalised to a fixed hex length.
 * SM4 keys come from the BouncyCastle "SM4" KeyGenerator, which needs the provider registered in
 * the static block. getDealedHexString checks that a configured key is hex of exactly the length
 * its bit size implies. It then passes the key's leading part, with a per-type default key, to
 * FormartUtil.generatePrivateKey. The two length helpers and getDefaultKeyByType supply its
 * lengths and default key.
 */
package epoint.frame.encrypt.security;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.KeyGenerator;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

/*
 *
 * 任意长度秘钥生成工具类，国标算法示例类
 *
 */
public class SecurityUtil {
	// 128秘钥长度
	public static final int KEY_SIZE_128 = 128;
	/**
	 * 128 bits give 32 hex chars; the prefix taken later is half of that, 16.
	 */
	public static final int HEX_KEY_SIZE_128 = KEY_SIZE_128 / 4;
	public static final int SUBSTRING_KEY_SIZE_128 = HEX_KEY_SIZE_128 / 2;
	
	// 224秘钥长度
	public static final int KEY_SIZE_224 = 224;
	/**
	 * 224 is a multiple of 4, so this is 56 hex chars and the prefix length is 28.
	 */
	public static final int HEX_KEY_SIZE_224 = KEY_SIZE_224 % 4 == 0 ? KEY_SIZE_224 / 4: KEY_SIZE_224 / 4 + 2;
	public static final int SUBSTRING_KEY_SIZE_224 = HEX_KEY_SIZE_224 / 2;
	
	// 256秘钥长度
	public static final int KEY_SIZE_256 = 256;
	public static final int HEX_KEY_SIZE_256 = KEY_SIZE_256 / 4;
	public static final int SUBSTRING_KEY_SIZE_256 = HEX_KEY_SIZE_256 / 2;
	
	// 默认秘钥
	public static final String SM2_DEFAULT_PRIVATE_KEY = "9c0a152bd320b640d1929d78a4796fb6cca0ad0f4716f372cdfdb17532c6d175";
	public static final String SM2_SIGN_DEFAULT_PRIVATE_KEY = "16f0c4146a53b1cdfdc9fe65ecddc343d6e0f3ee6ab45ea6807ae349b640c1f4";
	public static final String SM4_SIGN_DEFAULT_PRIVATE_KEY = "97a79562ad3d7a06b4791f1bd6f51329";
    
    /**
	 * 加载bouncycastle库，主要用来获取密钥对
	 */
	static {
		// Runs once when the class loads, before any method. generateKey asks for provider "BC" by
		// name, so without this registration getInstance fails.
		Security.addProvider(new BouncyCastleProvider());
	}

	///////////////////////////////////////////////////////////////////////////////////////SM2///////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 生成sm2秘钥
	 * @return
	 * @throws Exception
	 */
	public static String generateKeySM2() throws Exception {
		return generateKeySM2(KEY_SIZE_256);
	}

	/**
	 * A non-positive size returns null before any randomness is drawn.
	 */
	public static String generateKeySM2(int size) throws Exception {
		if (size <= 0) {
			return null;
		}
		// SM2曲线阶n
		BigInteger SM2_ECC_N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
		SecureRandom random = new SecureRandom();
		// Uniform in 0 to 2^size - 1, so the value may have leading zero bits and come out short.
		BigInteger r = new BigInteger(size, random);
		BigInteger max = SM2_ECC_N.subtract(BigInteger.ONE);
		while (r.compareTo(max) >= 0) {
			// 超出范围时以一半位数重新生成
			r = new BigInteger(size / 2, random);
		}
		// toByteArray adds a sign byte when the top bit is set. A 256-bit value with its high bit
		// on gives 33 bytes, so its hex form starts with "00".
		String hexString = FormartUtil.byteToHex(r.toByteArray());
		int realLength = getRealHexStringLength(size);
		// The "00" is stripped only when the string is longer than the target. For size 256 a
		// 66-char string drops to 64.
		if (hexString.startsWith("00") && (hexString.length() > realLength)) {
			hexString = hexString.substring(2, hexString.length());
		}
		// Left-pads short values, so a 62-char result becomes 64 chars.
		while (hexString.length() < realLength) {
			hexString = "0" + hexString;
		}
		return hexString;
	}

	/////////////////////////////////////////////////////////////////////////////////////////SM4/AES/DES///////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 生成sm4秘钥
	 * @return
	 * @throws Exception
	 */
	public static String generateKeySM4() throws Exception {
		return generateKey(KEY_SIZE_128);
	}

    /**
	 * 生成对称秘钥
	 * @return
	 * @throws Exception
	 */
	public static String generateKey(int size) throws Exception {
		if (size <= 0) {
			return null;
		}
		// 初始化密钥生成器
		KeyGenerator kg = KeyGenerator.getInstance("SM4", "BC");
		// The key size goes to the BC SM4 generator unchanged; generateKeySM4 always passes 128.
		kg.init(size, new SecureRandom());
		byte[] keybytes = kg.generateKey().getEncoded();
		return FormartUtil.byteToHex(keybytes);
	}

	/**
	 * 返回处理长度的Hex串，nbit长度是小于16进制的长度的，
	 * @param key 原始秘钥，16进制
	 * @param size 要生成的长度
	 * @param type 算法
	 * @return
	 */
	public static String getDealedHexString(String key, int size,String type){
		if (size <= 0) {
			return null;
		}
		try {
			// Used only as a check. The decoded bytes are discarded, and any non-hex character
			// becomes a RuntimeException naming the type and key.
			Hex.decode(key);
		} catch (Exception e) {
			throw new RuntimeException(""+type+""+key+"】不是16进制数，请重新配置");
		}
		// realLength，生成的秘钥的正式长度；
		int realLength = getRealHexStringLength(size);
		// The length must match exactly. For size 256, realLength is 64, so a 63- or 65-char key
		// is rejected.
		if(key.length()!=realLength){
			throw new RuntimeException(""+type+""+key+"】长度不满【"+realLength+"");
		}
		// subPrik 用来随机生成初始化秘钥；
		int sublength = getSubHexStringLength(size); 
		String defaultKey = getDefaultKeyByType(type);
		// For size 256 this takes the first 32 of the 64 chars. In the default case sublength
		// equals the full length, so the whole key is kept.
		String subPrik = key.length() > sublength ? key.substring(0,sublength) : key;
		return FormartUtil.generatePrivateKey(defaultKey, subPrik);
	}

	/**
	 * 根据秘钥生成算法返回真实秘钥长度
	 * @param size
	 */
	private static int getRealHexStringLength(int size) {
		int length = 0;
		switch (size) {
		case KEY_SIZE_128:
			length = HEX_KEY_SIZE_128;
			break;
		case KEY_SIZE_224:
			length = HEX_KEY_SIZE_224;
			break;
		case KEY_SIZE_256:
			length = HEX_KEY_SIZE_256;
			break;
		default:
			// Example: 100 bits give 25; 130 bits give 32 + 2 = 34.
			length = size % 4 == 0 ? size / 4 : size / 4 + 2;
			break;
		}
		return length;

	}

	/**
	 * 根据秘钥生成算法返回随机长度
	 * @param size
	 * @return
	 */
	private static int getSubHexStringLength(int size) {
		int length = 0;
		switch (size) {
		case KEY_SIZE_128:
			length = SUBSTRING_KEY_SIZE_128;
			break;
		case KEY_SIZE_224:
			length = SUBSTRING_KEY_SIZE_224;
			break;
		case KEY_SIZE_256:
			length = SUBSTRING_KEY_SIZE_256;
			break;
		default:
			// Unlike the three fixed sizes, which take half the hex length, this takes size / 4.
			// For 100 bits that is 25, the whole key.
			length = size / 4;
			break;
		}
		return length;
	}

	/**
	 *
	 * 返回默认初始秘钥
	 * @param type
	 * @return defaultKey 默认秘钥
	 */
	private static String getDefaultKeyByType(String type) {
		String defaultKey = null;

		// A blank type yields a null default key, which is then passed to generatePrivateKey.
		if(StringUtil.isBlank(type)){
			return null;
		}
		// Unrecognised types get the same key as "SM4".
		if ("SM2_SIGN".equals(type)) {
			defaultKey = SM2_SIGN_DEFAULT_PRIVATE_KEY;
		} else if ("SM2".equals(type)) {
			defaultKey = SM2_DEFAULT_PRIVATE_KEY;
		} else if ("SM4".equals(type)) {
			defaultKey = SM4_SIGN_DEFAULT_PRIVATE_KEY;
		} else {
			defaultKey = SM4_SIGN_DEFAULT_PRIVATE_KEY;
		}
		return defaultKey;
	}
}
