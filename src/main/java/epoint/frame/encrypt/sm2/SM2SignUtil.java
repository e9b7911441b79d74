package epoint.frame.encrypt.sm2;

import epoint.frame.encrypt.security.EpointKeyNames9;
import epoint.frame.encrypt.security.FormartUtil;
import epoint.frame.encrypt.security.SecurityUtil;
import epoint.frame.encrypt.security.StringUtil;
import epoint.frame.encrypt.sm3.SM3Util;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2签名/验签工具类
 * @ClassName: SM2SignUtil
 */
public class SM2SignUtil {
    private final static String SM2_KEY = "2296e70a4390cc7983e4ce6a78eb22614f17231b53a7ceae1d6d7644fbfda1b7";
    private static ConcurrentHashMap<String, String> keys = new ConcurrentHashMap<String, String>();
    
    /**
     * 签名
     * @param userId 与信任列表对应
     * @param sourceData 待签名数据
     * @return
     * @throws IOException 
     */
	public static String sign(String userId, String sourceData) throws IOException{   
    	return sign(userId, SM2_KEY, sourceData,null);
    }
    
    /**
     * 签名
     * @param userId 与信任列表对应
     * @param sourceData 待签名数据
     * @param isOld 签名格式
     * @return
     * @throws IOException 
     */
	public static String sign(String userId, String sourceData,boolean isOld) throws IOException{   
    	return sign(userId, SM2_KEY, sourceData,isOld);
    }
    
    /**
     * 签名
     * @param userId 与信任列表对应
     * @param privateKey
     * @param sourceData
     * @return
     * @throws IOException 
     */
    public static String sign(String userId, String privateKey,String sourceData) throws IOException{       	
    	return sign(userId, privateKey, sourceData,null);	        
    }
    
    /**
     * 签名
     * @param userId 与信任列表对应
     * @param priKey
     * @param sourceData
     * @return
     * @throws IOException 
     */
    public static String sign(String userId, String priKey,String sourceData,Boolean isOld) throws IOException{       	
    	if(StringUtil.isBlank(priKey)){
			return null;
		}
    	if(isOld == null){
    		isOld = true;
    	}
    	String privateKey = getPrivateKey(priKey,isOld);
    	byte[] prikey = FormartUtil.hexToByte(privateKey); 
    	if(StringUtil.isBlank(sourceData)){
			return null;
		}
    	byte[] sd = sourceData.getBytes("utf-8");
    	
    	SM2 sm2 = SM2.Instance();
    	BigInteger userD = new BigInteger( prikey);
        ECPoint userKey = sm2.ecc_point_g.multiply(userD);

        SM3Util sm3 = new SM3Util();
        byte[] z = sm2.sm2GetZ(userId.getBytes(), userKey);
        sm3.update(z, 0, z.length);
        sm3.update(sd, 0, sd.length);
        byte[] md = new byte[32];
        sm3.doFinal(md, 0);

        SM2Result sm2Result = new SM2Result();
        sm2.sm2Sign(md, userD, userKey, sm2Result);

        ASN1Integer asn1_r = new ASN1Integer(sm2Result.r);
        ASN1Integer asn1_s = new ASN1Integer(sm2Result.s);
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(asn1_r);
        vector.add(asn1_s);
        DERSequence sign = new DERSequence(vector);
        byte[] signdata = sign.getEncoded(ASN1Encoding.DER);
        
        return FormartUtil.getHexString(signdata);
    }
    
    /**
     * 验签
     * @param userId 与信任列表对应
     * @param sourceData 签名数据
     * @param signData 16进制 签名后的数据 
     * @return
     * @throws IOException 
     */
    public static boolean verifySign(String userId, String sourceData,String signData) throws IOException{
    	return verifySign(userId, SM2_KEY, sourceData, signData,null);
    }  
    
    /**
     * 验签
     * @param userId 与信任列表对应
     * @param sourceData 签名数据
     * @param signData 16进制 签名后的数据 
     * @param isOld 签名格式
     * @return
     * @throws IOException 
     */
    public static boolean verifySign(String userId, String sourceData,String signData,boolean isOld) throws IOException{
    	return verifySign(userId, SM2_KEY, sourceData, signData,isOld);
    }
    
    /**
     * 验签
     * @param userId 与信任列表对应
     * @param privateKey
     * @param sourceData
     * @param signData 16进制 签名后的数据 
     * @return
     * @throws IOException 
     */
    public static boolean verifySign(String userId, String privateKey,String sourceData,String signData) throws IOException{     	
    	return verifySign(userId, privateKey, sourceData,signData,null);	        
    }
    
    /**
     * 验签
     * @param userId 与信任列表对应
     * @param privateKey
     * @param sourceData
     * @param signData 16进制 签名后的数据 
     * @return
     * @throws IOException 
     */
    public static boolean verifySign(String userId, String privateKey,String sourceData,String signData,Boolean isOld) throws IOException{     	
    	if(StringUtil.isBlank(privateKey)){
			return false;
		}
    	if(StringUtil.isBlank(sourceData)){
			return false;
		}
    	String sign = sign(userId, privateKey, sourceData,isOld);
    	if(sign == null || signData == null){
    		return false;
    	}
    	return MessageDigest.isEqual(sign.toLowerCase(Locale.ROOT).getBytes("utf-8"),
    			signData.toLowerCase(Locale.ROOT).getBytes("utf-8"));
    }

	// 获取私钥，新模式下按规则处理并缓存
	private static String getPrivateKey(String privateKey,boolean isOld) {
		String tempprik = isOld ? privateKey : privateKey+"_new";
		if (!keys.containsKey(tempprik)) {
			String newKey = isOld ? privateKey : SecurityUtil.getDealedHexString(privateKey, SecurityUtil.KEY_SIZE_256,EpointKeyNames9.ENCRYPTION_TYPE_SM2_SIGN);
			keys.put(tempprik, newKey);
		}
		return keys.get(tempprik);
	}
}
