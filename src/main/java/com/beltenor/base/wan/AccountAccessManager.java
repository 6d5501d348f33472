/*
 * Sends account requests for users and devices to a cloud server as URL-encoded form POSTs and
 * returns the HTTP status code. It also issues two GET queries: one parses a license code out of
 * an XML reply, and the other checks an ID. A single eager instance holds the host, ports and HTTP
 * client that every request shares. One of the initServerConfig overloads must run first, because
 * the requests need the client and host it sets. Some requests use HTTPS with the HTTPS port,
 * others use plain HTTP with no port in the URL, and the GET queries use the HTTP port.
 */
package com.beltenor.base.wan;

import android.content.SharedPreferences;
import android.util.Xml;

import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.wan.assets.DeviceAsset;
import com.beltenor.base.wan.assets.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * 创建账号，必需先获取到Controller主机地址与端口
 */
public class AccountAccessManager {
	
	/**
	 * 本类采用单例模式
	 */
	private static AccountAccessManager accountAccessManager = new AccountAccessManager();
	/**
	 * 云平台http管理通讯的http客户端
	 */
	private HttpClient client;
		
	/**
	 * 主机地址
	 */
	private String host ;
	
	/**
	 * http的服务端口
	 */
	private int httport;
	
	/**
	 * https服务端口
	 */
	private int httpsPort;
	
	/**
	 * 获取本类单例对象
	 * @return
	 */
	public static AccountAccessManager getInstance(){
		// The instance is built in the static initializer, so every caller gets the same object
		// and shares its host, ports and client.
		return accountAccessManager;
	}

	/**
	 *  私有构造，用于构建单例
	 */
	private AccountAccessManager() {
	}
	
	/**
	 * 初始化服务器配置
	 * @param host 服务器地址
	 * @param httport HTTP通信端口
	 * @param httpsport  HTTPS通信端口
	 * @throws Exception
	 */
	public void initServerConfig(String host,int httport,int httpsport) throws Exception{
		this.host = host;
		this.httport = httport;
		this.httpsPort = httpsport;
		// The client is created only on the first call; later calls update the host and ports but
		// keep the client built with the earlier ports.
		if(this.client == null){
			this.client = HttpClientFactory.getInstance(httport, httpsport);
		}
	}
	
	/**
	 * 初始化服务器配置信息
	 * @param mPreferences
	 * @param oldOrNew 0 读取 httpServer，否则读取 httpServer_old
	 * @return
	 */
	public boolean initServerConfig(SharedPreferences mPreferences , int oldOrNew){
		// Returns true only when the client was built; the host and ports are assigned before
		// that, so they change even when the method returns false.
		boolean flag = false;
		// For example, oldOrNew 1 reads httpServer_old; when no value is stored, the default host
		// is trimmed and used, with ports 8080 and 8443.
		if(oldOrNew == 0 ) {
			this.host = mPreferences.getString("httpServer", "portal.example").trim();
		}else {
			host = mPreferences.getString("httpServer_old", "portal.example").trim();
		}
		this.httport = mPreferences.getInt("httpPort", 8080);
		this.httpsPort = mPreferences.getInt("httpsPort", 8443);
		try {
			// Unlike the other overload, this builds a new client on each call, even when one
			// already exists.
			this.client = HttpClientFactory.getInstance(this.httport, this.httpsPort);
			flag = true;
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * <p>
	 *  用户注册;<br>
	 *  
	 * 
	 * @param userAsset — 用户信息，对象必须包含的字段：name,password,domain,
	 * @return 应答码，HTTP逻辑
	 * @throws IOException
	 */
	public int registerHttps(AssetUser userAsset) throws IOException {
		// The URL is the scheme, the host, a colon, the HTTPS port and the register path;
		// userAsset must be non-null or this throws before any request is sent.
		String httpsPath = "https://"+host+":"+httpsPort + userRegisterUrl;
		HttpPost httpPost = new HttpPost(httpsPath);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", userAsset.getName()));
		params.add(new BasicNameValuePair("password", userAsset.getPassword()));
		params.add(new BasicNameValuePair("domain", userAsset.getDomain()));
		return excute(httpPost,params);
	}
	
	/**
	 * <p>
	 *  用户注册;<br>
	 *  
	 * 
	 * @param userAsset — 用户信息，对象必须包含的字段：name,password,domain,
	 * @return 应答码，HTTP逻辑
	 * @throws IOException
	 */
	public int register(AssetUser userAsset) throws IOException {
		// The AssetUser overload always goes over HTTPS through registerHttps.
		return registerHttps(userAsset);
	}
	
	public int register(DeviceAsset deviceAsset) throws IOException{
		// No port appears in this URL, so the request uses the scheme's default port, not httport.
		HttpPost httpPost = new HttpPost("http://"+host+ deviceRegisterUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", deviceAsset.getName()));
		params.add(new BasicNameValuePair("password", deviceAsset.getPassword()));
		params.add(new BasicNameValuePair("domain", deviceAsset.getDomain()));
		params.add(new BasicNameValuePair("verifycode", deviceAsset.getVerifyCode()));
		// The device info must be non-null; its type is sent as the enum constant's name.
		params.add(new BasicNameValuePair("type", deviceAsset.getInfo().getType().name()));
		params.add(new BasicNameValuePair("vendor", deviceAsset.getInfo().getVendorCode()));
		params.add(new BasicNameValuePair("model", deviceAsset.getInfo().getModel()));
		return excute(httpPost,params);
	}
	
	//取回密码
	public int getUserPassword(String name,String domain) throws IOException{
		// Uses the forget path, which has no v1 segment, and a send helper that, unlike excute,
		// leaves the response body unread.
		HttpPost headpost = new HttpPost("http://"+host+getPasswordUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("domain", domain));
		return excuteGetPassword(headpost,params);
	}
	
	public int registerHttps(DeviceAsset deviceAsset) throws IOException{
		// Sends the same fields as register(DeviceAsset), but over HTTPS with the configured HTTPS
		// port.
		HttpPost httpPost = new HttpPost("https://"+host+ ":" + httpsPort + deviceRegisterUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", deviceAsset.getName()));
		params.add(new BasicNameValuePair("password", deviceAsset.getPassword()));
		params.add(new BasicNameValuePair("domain", deviceAsset.getDomain()));
		params.add(new BasicNameValuePair("verifycode", deviceAsset.getVerifyCode()));
		params.add(new BasicNameValuePair("type", deviceAsset.getInfo().getType().name()));
		params.add(new BasicNameValuePair("vendor", deviceAsset.getInfo().getVendorCode()));
		params.add(new BasicNameValuePair("model", deviceAsset.getInfo().getModel()));
		return excute(httpPost,params);
	}
	
	
	
	/**
	 * 移除用户账户
	 * @param user
	 * @return
	 * @throws IOException
	 */
	public int removeHttp(AssetUser user) throws IOException{
		// Sends name, domain and password as form fields over plain HTTP with no explicit port.
		HttpPost httpPost = new HttpPost("http://"+host+ userRemoveUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", user.getName()));
		params.add(new BasicNameValuePair("domain", user.getDomain()));
		params.add(new BasicNameValuePair("password", user.getPassword()));
		return excute(httpPost,params);
	}
	
	public int remove(DeviceAsset deviceAsset) throws IOException{
		// HTTPS with no port in the URL, so the default HTTPS port is used rather than httpsPort.
		HttpPost httpPost = new HttpPost("https://"+host+ deviceRemoveUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", deviceAsset.getName()));
		params.add(new BasicNameValuePair("domain", deviceAsset.getDomain()));
		params.add(new BasicNameValuePair("password", deviceAsset.getPassword()));
		return excute(httpPost,params);
	}
	
	
	/**
	 * Modify information of device account
	 * @param deviceAsset
	 * @return
	 * @throws IOException
	 */
	public int modify(DeviceAsset deviceAsset) throws IOException{
		HttpPost httpPost = new HttpPost("http://"+host+ deviceModifyUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", deviceAsset.getName()));
		params.add(new BasicNameValuePair("domain", deviceAsset.getDomain()));
		// Device modification uses the camel-case names currentPassword, newPassword and
		// verifyCode, while modifyUser(AssetUser) sends hyphenated names.
		params.add(new BasicNameValuePair("currentPassword", deviceAsset.getPassword()));
		params.add(new BasicNameValuePair("newPassword", deviceAsset.getNewPassword()));
		params.add(new BasicNameValuePair("verifyCode", deviceAsset.getVerifyCode()));
		params.add(new BasicNameValuePair("type", deviceAsset.getInfo().getType().name()));
		params.add(new BasicNameValuePair("model", deviceAsset.getInfo().getModel()));
		params.add(new BasicNameValuePair("vendor", deviceAsset.getInfo().getVendorCode()));
		return excute(httpPost,params);
	}
	
	/**
	 * 通过这些参数获取到认证license Code
	 * 
	 * @param macAddress
	 * @param factoryName
	 * @param buildModel
	 * @param buildId
	 * @return
	 */
	public String getLicenseByMacAddress(String macAddress, String factoryName, String buildModel, String buildId) {
		// Returns null until an initServerConfig call has set the client.
		if (this.client == null) {
			return null;
		}
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		// Each argument is trimmed before the try block, so a null argument throws
		// NullPointerException to the caller.
		qparams.add(new BasicNameValuePair("macAddress", macAddress.trim()));
		qparams.add(new BasicNameValuePair("factoryName", factoryName.trim()));
		qparams.add(new BasicNameValuePair("buildModel", buildModel.trim()));
		qparams.add(new BasicNameValuePair("buildId", buildId.trim()));

		String getLicenseCode = null;
		try {
			// Builds a GET URI on the HTTP port, with the four values URL-encoded as UTF-8 in the
			// query string.
			URI uri = URIUtils.createURI("http", host, httport, get_license_register_url,
					URLEncodedUtils.format(qparams, "UTF-8"), null);
			HttpGet httpget = new HttpGet(uri);
			HttpResponse getResponse = client.execute(httpget);
			int status = getResponse.getStatusLine().getStatusCode();
			HttpEntity getEntity = getResponse.getEntity();
			// For any status other than 200, the body is not read and the result stays null.
			if (status == 200) {

				InputStream is = getEntity.getContent();
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(is, "UTF-8");

					int event = parser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
						case XmlPullParser.START_TAG:
							// The element name is compared case-insensitively; if several
							// license_code elements appear, the text of the last one is returned.
							if (parser.getName().equalsIgnoreCase("license_code")) {
								// nextText leaves the parser on the matching end tag, so the
								// following call to next moves past it.
								getLicenseCode = parser.nextText();
							}
							break;

						case XmlPullParser.END_TAG:
							String tagName = parser.getName();
							if (tagName.equalsIgnoreCase("license_code")) {

							} else if (tagName.equalsIgnoreCase("license_response")) {

							}
							break;

						default:
							break;
						}
						event = parser.next();
					}
					// A parse error skips this close, but the body is still consumed below.
					is.close();

				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				getEntity.consumeContent();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null means there is no client, the status was not 200, no license_code element was
		// found, or an exception occurred during the request.
		return getLicenseCode;
	}
	
	/**
	 * 修改用户密码
	 * @param user
	 * @return
	 * @throws IOException 
	 */
	public int modifyUser(AssetUser user) throws IOException{
		HttpPost httpPost = new HttpPost("http://"+host+          userModifyUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", user.getName()));
		params.add(new BasicNameValuePair("domain", user.getDomain()));
		// getOldPassword supplies the current password and getPassword supplies the new one.
		params.add(new BasicNameValuePair("current-password", user.getOldPassword()));
		params.add(new BasicNameValuePair("new-password", user.getPassword()));
		return excute(httpPost,params);
	}
	
	
	/**
	 *  执行HTTP协议的POST请求，检测执行返回的状态码
	 * @param httpPost 待执行的HTTP请求
	 * @param params 待处理的请求参数
	 * @return 应答码，HTTP逻辑
	 * @throws IOException
	 */
	private int excute(HttpPost httpPost,List<NameValuePair> params) throws IOException {
		int status = 200;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// The 5000 ms connect and read timeouts are set on the shared client's parameters, so
			// they also apply to every later request made through it, including the GET queries.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			httpPost.setEntity(entity);
	        // An IOException thrown by execute propagates to the caller.
	        HttpResponse response = client.execute(httpPost);
	        status = response.getStatusLine().getStatusCode();
	        // Consuming the body releases the connection back to the client so later requests can
	        // reuse it.
	        if (response.getEntity() != null) response.getEntity().consumeContent();
		} catch (UnsupportedEncodingException e) {
		} 
		return status;
	}
	
	/**
	 *  执行HTTP协议的POST请求，检测执行返回的状态码
	 * @param httpPost 待执行的HTTP请求
	 * @param params 待处理的请求参数
	 * @return 应答码，HTTP逻辑
	 * @throws IOException
	 */
	private int excuteGetPassword(HttpPost httpPost,List<NameValuePair> params) throws IOException {
		int status = 200;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			httpPost.setEntity(entity);
	        HttpResponse response = client.execute(httpPost);
	        // Unlike excute, this does not consume the response body.
	        status = response.getStatusLine().getStatusCode();
		} catch (UnsupportedEncodingException e) {
		} 
		return status;
	}
	
	
	/**
	 * <p>
	 *  修改设备验证码;<br>
	 *  
	 * 
	 * @param deviceID 设备账号
	 * @param domain
	 * @param verify_code 新的验证码
	 * @return 应答码，HTTP逻辑
	 * @throws IOException
	 */
	public int modifyUser(String deviceID, String domain, String verify_code) throws IOException {
		// The path is sent over plain HTTP with no port; the new code goes in the verify_code
		// field.
		String httpsPath = modifyVerifyCodeUrl;
		HttpPost httpPost = new HttpPost("http://"+host+httpsPath);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", deviceID));
		params.add(new BasicNameValuePair("domain", domain));
		params.add(new BasicNameValuePair("verify_code", verify_code));
		return excute(httpPost,params);
	}
	
	public HttpClient getClient() {
		return client;
	}

	/**
	 * The new client serves every later request made through the shared instance.
	 */
	public void setClient(HttpClient client) {
		this.client = client;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getHttport() {
		return httport;
	}

	/**
	 * Only the two GET queries build their URI with httport; the plain HTTP POST URLs carry no
	 * port.
	 */
	public void setHttport(int httport) {
		this.httport = httport;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	
	//注册用户
	private final String userRegisterUrl = "/rest/v1/user/register.xml";
	//设备注册
	private final String deviceRegisterUrl = "/rest/v1/device/register.xml";
	//移除用户
	private final String userRemoveUrl = "/rest/v1/user/remove.xml";
	//移除设备
	private final String deviceRemoveUrl = "/rest/v1/device/remove.xml";
	//修改用户密码
	private final String userModifyUrl = "/rest/v1/user/modify.xml";
	//修改设备信息
	private final String deviceModifyUrl = "/rest/v1/device/modify.xml";
	//取回密码
	private final String getPasswordUrl = "/rest/user/forget.xml";
	//修改设备,验证码
	private final String modifyVerifyCodeUrl = "/rest/v1/device/modifyVerifyCode.xml";
	
	/** 向服务器绑定的时候，检查当前输入的spacename是否可用 */
	private final String path = "/rest/v1/igrsid.xml";
	
	
	/** 通过mac地址获取认证code的的相关的参数和地址 */
	private final String get_license_register_url = "/rest/v1/license_register.xml";
	
	
	/**
	 * Returns true only for status 200; any other status or any exception, including one caused by
	 * a null client, gives false.
	 */
	public boolean igrsIdIsExists(String igrsId,String domain){
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		// igrsId is trimmed outside the try block, so a null value throws to the caller; domain is
		// added as given.
		qparams.add(new BasicNameValuePair("igrsid", igrsId.trim()));
		qparams.add(new BasicNameValuePair("domain", domain));
		try{
			URI uri = URIUtils.createURI("http", host, httport, path,
					URLEncodedUtils.format(qparams, "UTF-8"), null);
			HttpGet httpget = new HttpGet(uri);
			HttpResponse getResponse = client.execute(httpget);
			int status = getResponse.getStatusLine().getStatusCode();
			HttpEntity getEntity = getResponse.getEntity();
			// The body is consumed before the status is checked, so the connection is released on
			// every reply.
			if (getEntity != null) getEntity.consumeContent();
			if( status == 200 ) {
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
