/*
 * Sends account, password and upgrade requests to HTTP endpoints as asynchronous POSTs with form
 * body parameters, and hands each result to a caller-supplied Callback. Every method builds a
 * fresh HttpUtils and RequestParams, then converts the library's RequestCallBack into the simpler
 * Callback interface. The upgrade check decodes its JSON reply through innerCallback. The two
 * igrsid lookups cut a name out of the XML reply, and the other methods pass the raw response body
 * through. The methods with the _au suffix repeat several operations against a second set of
 * endpoint constants, and those that send a domain use MyAppConfig.DOMAIN instead of
 * MyAppConfig.DOMAIN_DEVICE.
 */
package com.beltenor.aucma.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.beltenor.aucma.info.VersionBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class IgrsHttpUtils {
	/**
	 * Exactly one of the two methods is invoked per request. The exception may be null when the
	 * failure comes from parsing rather than from transport.
	 */
	public static interface Callback<T> {
		public void onSuccess(T result);
		public void onFailure(HttpException exception, String message);
	}

	private static final String URL_DEVICE_UPDATE = "http://upgrade.hostb.example:8010/appliance/datatrans/app_version.do";
	private static final String URL_PORTAL_REGISTER = "http://users.hosta.example:8080/rest/v1/user/register.xml";
	private static final String URL_PORTAL_RESET_PASS = "http://users.hosta.example:8080/rest/v1/user/modify.xml";
	private static final String URL_PORTAL_IGRSID = "http://users.hosta.example:8080/rest/v1/igrsid.xml";
	private static final String URL_PORTAL_FORGET_PASS = "http://users.hosta.example:8080/rest/v1/user/forget.xml";
	//手机注册获取验证码接口
	private static final String URL_PORTAL_MOBILE_REGISTER_VerifyCode = "http://users.hosta.example:8080/pnp/registerSend";
	//手机注册接口
	private static final String URL_PORTAL_MOBILE_REGISTER = "http://users.hosta.example:8080/rest/v1/user/phoneRegister.xml";
	//手机忘记密码获取验证码接口
	private static final String URL_PORTAL_MOBILE_FORGER_PASS_VerifyCode = "http://users.hosta.example:8080/pnp/forgetSend";
	//手机忘记密码接口
	private static final String URL_PORTAL_MOBILE_FORGER_PASS = "http://users.hosta.example:8080/rest/v1/user/modifyByPhone.xml";
	/**
	 * Sent as appId together with the two version strings in the upgrade request.
	 */
	private static final String APPID = "YOUR_APP_ID";
	private static String MAIN_VERSION = "55";
	private static final String MINOR_VERSION = "0";
	
	/**
	 * Adapts a RequestCallBack<String> to a typed Callback by decoding the response body with
	 * fastjson into clazz. Only getUpgradeInfo uses it.
	 */
	private static <T> RequestCallBack<String> innerCallback(final Callback<T> callback, final Class<T> clazz){
		return new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException exception, String message) {
				callback.onFailure(exception, message);	
			}
			@Override
			public void onSuccess(ResponseInfo<String>  response) {
		        try {
					// A body that cannot be decoded as clazz throws here, and the request is then
					// reported as a failure instead of a success.
					T t = JSON.parseObject(response.result, clazz);
					callback.onSuccess(t);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure has no HttpException, so null is passed with a fixed
					// message.
					callback.onFailure(null, "JSON 解析错误，服务器异常");
				}
			}};
	} 

	//升级
	public static void getUpgradeInfo(Activity context, Callback<VersionBean> callback) {
		// Posts the app id and the main and minor version strings, and delivers the reply decoded
		// as a VersionBean.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("appId", APPID);
		params.addBodyParameter("mainVersion", MAIN_VERSION);
		params.addBodyParameter("minorVersion", MINOR_VERSION);
		http.send(HttpRequest.HttpMethod.POST, URL_DEVICE_UPDATE, params,innerCallback(callback,VersionBean.class));
	}

	//注册用户
	public static void registerUser(String username, String password, final Callback<String> callback) {

		// Registers an account by name and password in the device domain and returns the raw
		// response body unparsed.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();
		paramsUp.addBodyParameter("name", username);
		paramsUp.addBodyParameter("password", password);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN_DEVICE);

		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_REGISTER, paramsUp, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				callback.onFailure(exception, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				callback.onSuccess(response.result);
			}
		});

	}
	//忘记密码
	public static void forgetPassword(String username, final Callback<String> callback) {

		// Starts password recovery for a user name in the device domain; only the name and domain
		// are sent.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();
		paramsUp.addBodyParameter("name", username);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN_DEVICE);
		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_FORGET_PASS, paramsUp, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				callback.onFailure(exception, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				callback.onSuccess(response.result);
			}
		});

	}
	//重置密码
	public static void resetPassword(String userName, String currentPassword, String newPassword,
			final Callback<String> callback) {

		// Changes a password; the server receives the current and the new password under
		// hyphenated keys together with the name and domain.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();
		paramsUp.addBodyParameter("name", userName);
		paramsUp.addBodyParameter("current-password", currentPassword);
		paramsUp.addBodyParameter("new-password", newPassword);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN_DEVICE);
		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_RESET_PASS, paramsUp, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				callback.onFailure(exception, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				callback.onSuccess(response.result);
			}
		});

	}
	//获得igrs id对应的名称
	public static void getUserIgrsBareId(String userId, final Callback<String> callback) {

		// Looks up the name for an igrsid. The reply is handled as text, with no XML parser
		// involved.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();
		paramsUp.addBodyParameter("igrsid", userId);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN_DEVICE);
		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_IGRSID, paramsUp, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				callback.onFailure(exception, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String s = response.result;
				// Takes the first "<name>" and first "</name>" in the body. For
				// "<x><name>abc</name></x>", st is 3 and en is 12, so substring(9, 12) returns
				// "abc".
				int st = s.indexOf("<name>");
				int en = s.indexOf("</name>");
				// Fails when the opening tag is absent or the closing tag comes before the end of
				// the opening tag, which is 6 characters long. An empty element (en equal to st +
				// 6) still succeeds with an empty string.
				if (st < 0 || en < st + 6) {
					// The failure carries a synthetic HttpException with status 200, since the
					// transport itself succeeded.
					callback.onFailure(new HttpException(200, "服务器异常"), "服务器异常");
					return;
				}
				callback.onSuccess(s.substring(st + 6, en));
			}
		});

	}
	//手机注册
	public static void mobilRegiser(String mobileNumber,String password,String verifyCode,
			final Callback<String> callback) {

		// Registers by phone: the number is sent under "name" together with the password, domain
		// and the verification code from mobilRegiserForVerifyCode.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();

		paramsUp.addBodyParameter("name", mobileNumber);
		paramsUp.addBodyParameter("password", password);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN_DEVICE);
		paramsUp.addBodyParameter("verifyCode", verifyCode);

		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_MOBILE_REGISTER, paramsUp,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception, message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						callback.onSuccess(response.result);
					}
				});

	}
	//手机忘记密码
	public static void mobileForgerPassword(String mobileNumber,String password,String verifyCode,
			final Callback<String> callback) {

		// Resets a password by phone: the password is sent as "new-password" together with a
		// verification code, and no current password is required.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();

		paramsUp.addBodyParameter("name", mobileNumber);
		paramsUp.addBodyParameter("new-password", password);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN_DEVICE);
		paramsUp.addBodyParameter("verifyCode", verifyCode);

		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_MOBILE_FORGER_PASS, paramsUp,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception, message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						callback.onSuccess(response.result);
					}
				});

	}
	//手机注册发送验证码
	public static void mobilRegiserForVerifyCode(String mobileNumber,
			final Callback<String> callback) {

		// Asks the server to send a registration verification code. Only the phone number is
		// posted, with no domain.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();

		paramsUp.addBodyParameter("phone", mobileNumber);

		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_MOBILE_REGISTER_VerifyCode, paramsUp,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception, message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						callback.onSuccess(response.result);
					}
				});

	}
	//手机忘记密码发送验证码
	public static void mobileForgerPasswordForVerifyCode(String mobileNumber,
			final Callback<String> callback) {

		// Requests the verification code used by mobileForgerPassword; like the registration
		// request it sends only "phone".
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();

		paramsUp.addBodyParameter("phone", mobileNumber);

		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_MOBILE_FORGER_PASS_VerifyCode, paramsUp,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception, message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						callback.onSuccess(response.result);
					}
				});

	}

	/**
	 * These endpoints serve the _au methods below, whose domain parameter comes from
	 * MyAppConfig.DOMAIN.
	 */
	private static final String URL_PORTAL_RESET_PASS_AU = "http://users.hostb.example:8080/rest/v1/user/modify.xml";
	private static final String URL_PORTAL_IGRSID_AU = "http://users.hostb.example:8080/rest/v1/igrsid.xml";
	private static final String URL_PORTAL_FORGET_PASS_AU = "http://users.hostb.example:8080/rest/v1/user/forget.xml";
		
	//手机忘记密码获取验证码接口
	private static final String URL_PORTAL_MOBILE_FORGER_PASS_VerifyCode_AU = "http://users.hostb.example:8080/pnp/forgetSend";
	private static final String URL_PORTAL_MOBILE_FORGER_PASS_AU = "http://users.hostb.example:8080/rest/v1/user/modifyByPhone.xml";

	public static void resetPassword_au(String userName, String currentPassword, String newPassword,
			final Callback<String> callback) {

		// Same parameters as resetPassword apart from the domain value and the target endpoint.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();
		paramsUp.addBodyParameter("name", userName);
		paramsUp.addBodyParameter("current-password", currentPassword);
		paramsUp.addBodyParameter("new-password", newPassword);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN);
		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_RESET_PASS_AU, paramsUp, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				callback.onFailure(exception, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				callback.onSuccess(response.result);
			}
		});

	}

	public static void forgetPassword_au(String username, final Callback<String> callback) {

		// Same as forgetPassword but with the second endpoint and MyAppConfig.DOMAIN.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();
		paramsUp.addBodyParameter("name", username);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN);
		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_FORGET_PASS_AU, paramsUp, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				callback.onFailure(exception, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				callback.onSuccess(response.result);
			}
		});

	}

	public static void getUserIgrsBareId_au(String userId, final Callback<String> callback) {

		// Same lookup and "<name>" extraction as getUserIgrsBareId, including the empty-name case,
		// against the second endpoint.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();
		paramsUp.addBodyParameter("igrsid", userId);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN);
		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_IGRSID_AU, paramsUp, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				callback.onFailure(exception, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String s = response.result;
				int st = s.indexOf("<name>");
				int en = s.indexOf("</name>");
				if (st < 0 || en < st + 6) {
					callback.onFailure(new HttpException(200, "服务器异常"), "服务器异常");
					return;
				}
				callback.onSuccess(s.substring(st + 6, en));
			}
		});

	}

	public static void mobileForgerPasswordForVerifyCode_au(String mobileNumber,
			final Callback<String> callback) {
		// Requests a reset verification code from the second endpoint; as in the first set, only
		// the phone number is posted.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();
		paramsUp.addBodyParameter("phone", mobileNumber);
		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_MOBILE_FORGER_PASS_VerifyCode_AU, paramsUp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception, message);
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						callback.onSuccess(response.result);
					}
				});

	}

	public static void mobileForgerPassword_au(String mobileNumber,String password,String verifyCode,
			final Callback<String> callback) {
		// Completes a phone-based reset against the second endpoint, sending the code obtained
		// from mobileForgerPasswordForVerifyCode_au.
		HttpUtils http = new HttpUtils();
		RequestParams paramsUp = new RequestParams();
		paramsUp.addBodyParameter("name", mobileNumber);
		paramsUp.addBodyParameter("new-password", password);
		paramsUp.addBodyParameter("domain", MyAppConfig.DOMAIN);
		paramsUp.addBodyParameter("verifyCode", verifyCode);
		http.send(HttpRequest.HttpMethod.POST, URL_PORTAL_MOBILE_FORGER_PASS_AU, paramsUp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception, message);
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						callback.onSuccess(response.result);
					}
				});

	}
}
