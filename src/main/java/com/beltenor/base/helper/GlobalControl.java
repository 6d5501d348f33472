/*
 * Holds shared integer codes in three ranges. Values 1 to 29 are message codes for service
 * connection, LAN and WAN results, friend updates and device binding. Values 100001 to 100003 are
 * event ids for list changes. Values 10001 and 10002 are generic success and failure results.
 */
package com.beltenor.base.helper;

public class GlobalControl
{
	// Message.what
	public static final int SERVICE_CONNECT_SUCCESS = 1;// 服务连接成功
	public static final int SERVICE_CONNECT_FAILURE = 2;// 服务连接失败
	public static final int RECV_LAN_DEVICE_RESPONSE = 3;// 请求扫描设备成功
	public static final int RECV_LAN_VERSION_RESPONSE = 4;// 当前版本
	public static final int RECV_LAN_PUT_STATUS = 5;// 下载状态广播
	public static final int LOCAL_DEVICE_LIST_REFRESH = 6;// 本地设备刷新
	public static final int RECV_LAN_CONN_FULL_ERROR = 7;// 资源占用满
	public static final int RECV_WAN_USER_REGISTER_RESULT = 8;// 用户注册结果
	public static final int RECV_WAN_RESPONS = 9;// 服务器回复
	public static final int RECV_WAN_PUT_STATUS = 10;// 远程下载结果通知
	public static final int RECV_WAN_PUSH_MESSAGE = 11;// 服务端推送消息
	public static final int RECV_TOKEN = 12;// 收到Token
	public static final int RECV_WAN_FRIEND_ACCEPT = 13;// 好友同意请求
	public static final int RECV_WAN_FRIEND_REJECT = 14;// 好友拒绝请求
	public static final int RECV_WAN_FRIEND_REQUEST = 15;// 收到好友请求
	public static final int RECV_WAN_FRIEND_DELETE = 16;// 删除好友通知
	public static final int RECV_WAN_ROSTER_CHANGE = 17;// 好友列表有变化
	public static final int RECV_WAN_VERSION_RESPONSE = 18;// 获取最新版本
	public static final int RECV_WAN_USER_LOGIN_SUCCESS = 19;// 登录成功
	public static final int RECV_WAN_USER_LOGIN_FAILED = 20;// 登录失败
	public static final int RECV_WAN_USER_QAV_SIGN = 21;// QAV签名
	public static final int RECV_WAN_FRIEND_ONLINE = 22;// 好友上线通知
	public static final int RECV_WAN_FRIEND_OFFLINE = 23;// 好友下线通知
	public static final int RECV_WAN_UNBIND_DEVICE_SUCCESS = 24;// 解绑设备成功
	public static final int RECV_WAN_UNBIND_DEVICE_FAILED = 25;// 解绑设备失败
	/**
	 * Success here only means the bind request was sent; codes 27 to 29 give the separate failure
	 * causes.
	 */
	public static final int RECV_WAN_BIND_DEVICE_SUCCESS_SEND = 26;// 发送绑定设备请求成功
	public static final int RECV_WAN_BIND_DEVICE_FAILED_ERROR_NET = 27;// 绑定设备失败
	public static final int RECV_WAN_BIND_DEVICE_FAILED_DEVICE_NOT_EXISTS = 28;// 绑定的设备不存在
	public static final int RECV_WAN_BIND_DEVICE_FAILED_OTHER = 29;// 其他错误
	// event id
	public static final int LAN_DEVICE_LIST_CHANGED = 100001;// 局域网设备数量变化
	/**
	 * The event ids start at 100001, so they never overlap the message codes 1 to 29 or the
	 * generic codes below.
	 */
	public static final int WAN_DEVICE_LIST_CHANGED = 100002;// 广域网设备数量变化
	public static final int FRIEND_LIST_CHANGED = 100003;// 好友列表数量变化

	/**
	 * The generic results sit at 10001 and 10002, apart from both other ranges.
	 */
	public static final int COMMON_SUCCESS = 10001;// 通用成功
	public static final int COMMON_FAILED = 10002;// 通用失败
}
