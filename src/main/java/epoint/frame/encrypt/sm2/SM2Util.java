/*
 * Performs SM2 public-key encryption and private-key decryption with BouncyCastle's SM2Engine over
 * a curve built once in the static block. The constructor either derives a key pair from a private
 * hex key or decodes a public key from hex. It stores the results in two static maps shared by
 * every instance. In the new model the private key is first reshaped by
 * SecurityUtil.getDealedHexString, and cache entries get a "_new" suffix. encrypt Base64-encodes
 * the UTF-8 text before SM2, and decrypt reverses both steps, so the two must be used as a pair.
 */
package epoint.frame.encrypt.sm2;

import epoint.frame.encrypt.security.EpointKeyNames9;
import epoint.frame.encrypt.security.FormartUtil;
import epoint.frame.encrypt.security.SecurityUtil;
import epoint.frame.encrypt.security.StringUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.test.TestRandomBigInteger;

/**
 * SM2加解密类 
 * 公钥加密 私钥解密 
 * pubk:公钥 prik:私钥
 */
public class SM2Util {
	
	/**
	 * Each instance has its own engine; encrypt and decrypt re-init it before every processBlock.
	 */
	private SM2Engine sm2Engine;
	private static ECCurve curve;
	private static ECDomainParameters domainParams;
	private String pubk,prik;//公钥、私钥
	/**
	 * The "_new" suffix built from this flag keeps the old and new derived pairs of one private
	 * key apart in the caches.
	 */
	private boolean oldModel = true;
	// 默认私钥
	private static final String DEFAULT_PRIVATE_KEY = "535d2446c265e34f71d05fe8460188618335c1e1b7d321c3987814a36d5b0efb";
	// 初始秘钥对
	private static ConcurrentHashMap<String,ECKeyParameters> keys = new ConcurrentHashMap<String,ECKeyParameters>();
	/**
	 * Holds two kinds of entry: cache key to public hex, and public hex to the original private
	 * key. A public-only instance can therefore recover prik if that public key was derived
	 * earlier in this JVM.
	 */
	private static ConcurrentHashMap<String,String> pubkeys = new ConcurrentHashMap<String,String>();
	
	static {
		BigInteger SM2_ECC_P = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
		BigInteger SM2_ECC_A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
		BigInteger SM2_ECC_B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
		BigInteger SM2_ECC_N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
		BigInteger SM2_ECC_GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
		BigInteger SM2_ECC_GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
		// p, a and b define y^2 = x^3 + ax + b over Fp, and N is the order given for base point G.
		curve = new ECCurve.Fp(SM2_ECC_P, SM2_ECC_A, SM2_ECC_B);
		ECPoint g = curve.createPoint(SM2_ECC_GX, SM2_ECC_GY);
		domainParams = new ECDomainParameters(curve, g, SM2_ECC_N);
	}

	public SM2Util() {
		this(null,null);
	}

	public SM2Util(Boolean isOld){
		this(null,null,isOld);
	}
	
	public SM2Util(String pubk,String prik){
		this(pubk, prik, null);
	}
	
	public SM2Util(String pubk,String prik,Boolean isOld){
		if(isOld!=null){
			oldModel = isOld;
		}
		ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();
		// With neither key supplied the built-in default private key is used, so SM2Util() and
		// SM2Util(Boolean) always share one pair.
		if (StringUtil.isBlank(prik) && StringUtil.isBlank(pubk)) {
			prik = DEFAULT_PRIVATE_KEY;
		}
		// 使用新公钥
		String tempprik = oldModel ? prik : prik + "_new";
		if (StringUtil.isNotBlank(prik)) {
			// 同一私钥的公私钥缓存须一次存全，其他线程才能读取
			synchronized (keys) {
				// All five cache entries are written under the keys lock after this check, so a
				// thread that finds one entry also finds the others.
				if (!keys.containsKey(tempprik) && !pubkeys.containsKey(tempprik)) {
					String newPrik = prik;
					// 使用新算法
					if(!oldModel){
						// 1、生成规定格式的私钥，生成256位的秘钥去用
						newPrik = SecurityUtil.getDealedHexString(prik, SecurityUtil.KEY_SIZE_256, EpointKeyNames9.ENCRYPTION_TYPE_SM2);
					}
					// 2、公钥生成；
					ECKeyGenerationParameters aKeyGenParams = new ECKeyGenerationParameters(domainParams, new TestRandomBigInteger(SecurityUtil.KEY_SIZE_256, FormartUtil.hexToByte(newPrik)));
					keyPairGenerator.init(aKeyGenParams);
					AsymmetricCipherKeyPair aKp     = keyPairGenerator.generateKeyPair();
					ECPublicKeyParameters   aPub    = (ECPublicKeyParameters) aKp.getPublic();
					ECPrivateKeyParameters  aPriv   = (ECPrivateKeyParameters) aKp.getPrivate();
					// 3、存储公私钥到缓存；
					String genPub = FormartUtil.byteToHex(aPub.getQ().getEncoded(false));
					pubkeys.put(tempprik, genPub);
					// Maps back to the caller's prik, not newPrik.
					pubkeys.put(genPub, prik);
					// 4、存储秘钥的parameter
					keys.put(genPub, aPub);
					keys.put(tempprik, aPriv);
					// Lets encrypt find the public parameters when the pubk field is blank.
					keys.put(tempprik+"_pub", aPub);
				
				}
			}
			//赋值固定的公私钥
			this.prik =  prik;
			this.pubk = pubkeys.get(tempprik);
		} else if(StringUtil.isNotBlank(pubk)){
			// decodePoint throws if the hex is not a point on this curve.
			if (!keys.containsKey(pubk)) {
				byte[] publicKey = FormartUtil.hexToByte(pubk);
				ECPublicKeyParameters   aPub    = new ECPublicKeyParameters(curve.decodePoint(publicKey), domainParams);
				keys.put(pubk, aPub);
			}
			this.pubk = pubk;
			// Null unless this public key was derived from a private key earlier in this JVM.
			this.prik = pubkeys.get(pubk);
		}
		sm2Engine = new SM2Engine();
	}


	/**
	 * 公钥加密
	 * 
	 * @param text （utf-8编码）
	 * @return  16进制密文
	 * @throws Exception
	 */
	public String encrypt(String text) throws Exception {
		// Base64 is applied before SM2, so decrypt must Base64-decode after SM2 decryption.
		byte[] encoded = Base64.getEncoder().encode(text.getBytes("utf-8"));
		String key = this.pubk;
		if (StringUtil.isBlank(key)) {
			String tempprik = oldModel ? prik : prik + "_new";
			key = tempprik+"_pub";
		}
		// A fresh SecureRandom is used on each call, so encrypting the same text twice gives
		// different ciphertexts.
		sm2Engine.init(true, new ParametersWithRandom(keys.get(key), new SecureRandom()));
		byte[] enc = sm2Engine.processBlock(encoded, 0, encoded.length);
		return FormartUtil.byteToHex(enc);
	}

	/**
	 * 私钥解密
	 * @param enc 16进制密文，明文编码时经过Base64
	 * @return
	 * @throws Exception
	 */
	public String decrypt(String enc) throws Exception {
		// 使用原来的秘钥
		String tempprik = oldModel ? prik : prik + "_new";
		// The private parameters are only cached by the private-key constructor path, under the
		// same suffixed key.
		sm2Engine.init(false, keys.get(tempprik));
		byte[] cipherBytes = FormartUtil.hexToByte(enc);
		byte[] plainBytes = sm2Engine.processBlock(cipherBytes, 0, cipherBytes.length);
		// 需要先解码base64，在解码utf-8，
		//1、base64解码
		byte[] decoded = Base64.getDecoder().decode(plainBytes);
		//2、utf-8编码
		return new String(decoded, "utf-8");
	}

	
	/**
	 * 获取公钥
	 * @return String
	 */
	public String getPubk() {
		return this.pubk;
	}
	
	/**
	 * 获取私钥
	 * @return String
	 */
	public String getPrik() {
		return this.prik;
	}
	
	/**
	 * 是否使用老算法
	 * @return
	 */
	public Boolean isOldModel() {
		return oldModel;
	}

	/**
	 * 生成一个公钥和私钥的字符串，用_分隔公钥和私钥 ;
	 * @param aPrik  某个私钥，
	 * @return String
	 */
	public static String generatorSM2Key(String aPrik) {
		// Uses the old model. Hex contains no underscore, so splitting on "_" gives back the
		// public and private parts.
		SM2Util util = new SM2Util(null,aPrik);
		return util.getPubk() + "_" + util.getPrik();
	}
}
