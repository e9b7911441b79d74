package epoint.frame.encrypt.sm2;

import epoint.frame.encrypt.sm3.SM3Util;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.signers.HMacDSAKCalculator;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2签名算法（GB/T 32918.2），曲线为sm2p256v1
 */
public class SM2 {
	private static final X9ECParameters SM2_P256V1 = GMNamedCurves.getByName("sm2p256v1");
	private static final SM2 INSTANCE = new SM2();

	// 基点G
	public final ECPoint ecc_point_g = SM2_P256V1.getG();
	// 曲线阶n
	private final BigInteger ecc_n = SM2_P256V1.getN();

	/**
	 * 获取实例
	 * @return SM2
	 */
	public static SM2 Instance() {
		return INSTANCE;
	}

	/**
	 * 计算用户的Z值：SM3(ENTL || ID || a || b || xG || yG || xA || yA)
	 * @param userId 用户标识
	 * @param userKey 用户公钥
	 * @return byte[] Z值
	 */
	public byte[] sm2GetZ(byte[] userId, ECPoint userKey) {
		SM3Util sm3 = new SM3Util();
		int entl = userId.length * 8;
		sm3.update((byte) (entl >> 8));
		sm3.update((byte) entl);
		sm3.update(userId, 0, userId.length);
		ECPoint key = userKey.normalize();
		byte[][] parts = { SM2_P256V1.getCurve().getA().getEncoded(), SM2_P256V1.getCurve().getB().getEncoded(),
				ecc_point_g.getAffineXCoord().getEncoded(), ecc_point_g.getAffineYCoord().getEncoded(),
				key.getAffineXCoord().getEncoded(), key.getAffineYCoord().getEncoded() };
		for (byte[] part : parts) {
			sm3.update(part, 0, part.length);
		}
		byte[] z = new byte[sm3.getDigestSize()];
		sm3.doFinal(z, 0);
		return z;
	}

	/**
	 * 签名：r = (e + x1) mod n，s = ((1 + d)^-1 * (k - r * d)) mod n；
	 * k由私钥和摘要确定性生成，相同的私钥和数据得到相同的签名
	 * @param md 摘要e
	 * @param userD 私钥d，可为负数，按模n处理
	 * @param userKey 公钥
	 * @param result 签名结果r、s
	 */
	public void sm2Sign(byte[] md, BigInteger userD, ECPoint userKey, SM2Result result) {
		BigInteger d = userD.mod(ecc_n);
		BigInteger e = new BigInteger(1, md);
		BigInteger dInv = d.add(BigInteger.ONE).modInverse(ecc_n);
		HMacDSAKCalculator kCalculator = new HMacDSAKCalculator(new SM3Digest());
		kCalculator.init(ecc_n, d, md);
		BigInteger r, s;
		do {
			BigInteger k;
			do {
				k = kCalculator.nextK();
				BigInteger x1 = ecc_point_g.multiply(k).normalize().getAffineXCoord().toBigInteger();
				r = e.add(x1).mod(ecc_n);
			} while (r.signum() == 0 || r.add(k).equals(ecc_n));
			s = dInv.multiply(k.subtract(r.multiply(d))).mod(ecc_n);
		} while (s.signum() == 0);
		result.r = r;
		result.s = s;
	}
}
