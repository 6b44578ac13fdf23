package tv.lorridor.dancingtv.model;

import java.io.Serializable;

/**
 * Settings for the single-charge and monthly authentication calls, each with its own success and
 * error page.
 */
public class AnhuiAuthConfig implements Serializable {
	public String singleAuthUrl;//单计费点鉴权接口地址
	public String authUrl;//包月鉴权接口地址
	public String serviceCode;//业务编码
	public String spCode;//合作商代码
	public String spKey;//加密密钥
	public String productCode;//产品代码
	public String successURL_singleAuth;//单计费点鉴权成功页面地址
	public String errorURL_singleAuth;//单计费点鉴权失败页面地址
	public String successURL_auth;//包月鉴权成功页面地址
	public String errorURL_auth;//包月鉴权失败页面地址
}
