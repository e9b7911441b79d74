package epoint.frame.encrypt.sm2;

import java.math.BigInteger;

/**
 * SM2签名结果
 */
public class SM2Result {
	// 签名r
	public BigInteger r;
	// 签名s
	public BigInteger s;
}
