/*
 * Serializable holder for one authorization reply: partner and service codes, resource code,
 * transaction id, message, result code and signature, with no logic of its own.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

public class AnhuiSingeAuthResult implements Serializable {
	private static final long serialVersionUID = 1;
	public String    spCode; //合作商代码
	public String    serviceCode; //业务代码
	public String    authorizationNo; //资源码
	public String    tranId; //交易ID 鉴权流水
	public String    message; //返回消息
	public String    resultCode;
	public String    sign;  //签名
}
