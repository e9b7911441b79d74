/*
 * Runs a one-pass demonstration of the SM2, SM3 and SM4 helpers, printing ciphertexts and
 * true/false round-trip checks.
 */
package epoint.frame.encrypt;

import epoint.frame.encrypt.security.SecurityUtil;
import epoint.frame.encrypt.sm2.SM2Util;
import epoint.frame.encrypt.sm3.SM3Util;
import epoint.frame.encrypt.sm4.SM4Util;

public class test {
	public static void main(String[] args) throws Exception{
		String source = "国密算法示例 SM2/SM3/SM4 123";
		// generateKeySM2() returns 64 hex chars, the length the old-model constructor accepts
		// directly.
		String prik = SecurityUtil.generateKeySM2();
		String keys = SM2Util.generatorSM2Key(prik);
		// The public key comes before the underscore.
		String pubk = keys.split("_")[0];
		SM2Util util = new SM2Util(null, prik);
		//加解密
		String cipher = util.encrypt(source);
		System.out.println(cipher);
		String sourced = util.decrypt(cipher);
		System.out.println(source.equals(sourced));
		// Works only for encryption by itself. Its prik comes from the cache filled by the call on
		// the generatorSM2Key line in this JVM.
		SM2Util enutil = new SM2Util(pubk, null);
		System.out.println(enutil.encrypt(source));
		//摘要
		cipher = SM3Util.encrypt(cipher);
		System.out.println(cipher);
		//对称加解密
		String key = SecurityUtil.generateKeySM4();
		//sm4标准
		cipher = SM4Util.encrypt(source, key, null);
		System.out.println(cipher);
		//解密
		System.out.println(source.equals(SM4Util.decrypt(cipher, key, null)));
		//jdk加解密
		key = SecurityUtil.generateKeySM4();	
		//sm4标准
		cipher = SM4Util.encryptSM4(source, key, null);
		System.out.println(cipher);
		//解密
		System.out.println(source.equals(SM4Util.decryptSM4(cipher, key, null)));
		//ECB标准
		key = SecurityUtil.generateKeySM4();
		//加密
		cipher = SM4Util.encryptEcb(source, key);
		System.out.println(cipher);
		//解密
		System.out.println(source.equals(SM4Util.decryptEcb(cipher, key)));
	}
}
