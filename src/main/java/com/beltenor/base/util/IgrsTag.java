/*
 * Holds shared string constants of two kinds: URI strings and short words used as element or key
 * names. Most URIs sit on one protocol host and the rest on an appliance host, and a path segment
 * or '#' fragment picks the variant. Many URIs come in request/response pairs that differ only in
 * their last suffix. Three static non-final fields carry process-wide settings that any code can
 * change at run time. The final strings are compile-time constants, so Java inlines them into each
 * class that reads them, and a changed value takes effect only in classes that are recompiled.
 */
package com.beltenor.base.util;

/**
 * Only static members are declared, and the class itself has no methods that read or write them.
 */
public class IgrsTag {
	
	/**
	 * Volatile, so a write on one thread is seen by later reads on other threads without locking;
	 * it starts false.
	 */
	public static volatile boolean isDebug = false;
	
	/**
	 * Volatile with no initializer, so it reads null until some code assigns it.
	 */
	public static volatile String especialFacotry;
	
	/**
	 * Starts null and, unlike the two fields above, is not volatile, so a value set on one thread
	 * has no visibility guarantee for other threads.
	 */
	public static String implementsLicense = null;
	
	/**
	 * The WAN URIs below share the spec2.0 basic path and differ only in the fragment after '#'.
	 * That fragment may hold a second '#' segment, as in the device version URI.
	 */
	public final static String WAN_QAV_USER_SIGN = "http://www.protocol.example/spec2.0/basic#qav_user_sign";
	
	public final static String WAN_PUSH_MESSAGE = "http://www.protocol.example/spec2.0/basic#push";
	
	public final static String WAN_DEVICE_VERSION = "http://www.protocol.example/spec2.0/basic#device#version";
	
	public final static String WAN_TOKEN_PUSH = "http://www.protocol.example/spec2.0/basic#token";
	
	/**
	 * Has the same fragment stem as the LAN status URI further down, plus a ".wangs" suffix, so
	 * the two stay distinct strings.
	 */
	public final static String wan_put_status = "http://www.protocol.example/spec2.0/basic#status.wangs";
	
	public final static String weibolu_common_upgrade = "http://www.protocol.example/spec2.0/basic#ota#upgrade";	
	
	
	
	/**
	 * The LAN URIs reuse the same basic path; the version and control URIs split into request and
	 * response by their last fragment segment.
	 */
	public final static String lan_device_put_status = "http://www.protocol.example/spec2.0/basic#status";
	
	public final static String LAN_DEVICE_VERSION_REQUEST = "http://www.protocol.example/spec2.0/basic#version#request";
	
	public final static String LAN_DEVICE_VERSION_RESPONSE = "http://www.protocol.example/spec2.0/basic#version#response";
	
	
	/**
	 * Uses a path segment rather than a '#' fragment, unlike its neighbours.
	 */
	public final static String LAN_RESOURCE_TRANSFER = "http://www.protocol.example/spec2.0/resource_lan_tranfer";


	public final static String LAN_CONTROL_REQUEST = "http://www.protocol.example/spec2.0/basic#control#request";	
	public final static String LAN_CONTROL_RESPONSE = "http://www.protocol.example/spec2.0/basic#control#response";
	/**
	 * Shares the basic path with the control pair above but sits under an error fragment.
	 */
	public final static String LAN_CONN_FULL_ERROR = "http://www.protocol.example/spec2.0/basic#error#connfull";
	
	
	/**
	 * The TLS request and response URIs differ only in their final path word.
	 */
	public final static String TLS_URL_REQUEST = "http://www.protocol.example/av/ts-request";
	
	public final static String TLS_URL_RESPONSE = "http://www.protocol.example/av/ts-response";
	
	/**
	 * This URI and the two below sit directly under the host root, without the spec2.0 path.
	 */
	public final static String LICENSE_CHECK = "http://www.protocol.example/license_check";

	public final static String IP_ADDRESS_CHANGED = "http://www.protocol.example/ip_changed";
	
	public final static String REFRESH_DISC_PACKET = "http://www.protocol.example/rereshJmdnsPacket";
	
	/**
	 * The four friend URIs use a private fragment. Accept and reject are the request and delete
	 * values with a trailing "d", so telling them apart needs a whole-string comparison, not a
	 * prefix match.
	 */
	public final static String FRIEND_REQUEST = "http://www.protocol.example/spec2.0/basic/private#subscribe";

	public final static String FRIEND_ACCEPT = "http://www.protocol.example/spec2.0/basic/private#subscribed";

	public final static String FRIEND_REJECT = "http://www.protocol.example/spec2.0/basic/private#unsubscribed";
	
	public final static String FRIEND_DELETE = "http://www.protocol.example/spec2.0/basic/private#unsubscribe";	
	

	/**
	 * The two file URIs share a jingle path and differ in their last word.
	 */
	public final static String JINGLE_TRANFER_FILE = "http://www.protocol.example/jingle/transfer_file";
	
	public final static String JINGLE_RECEIVED_FILE = "http://www.protocol.example/jingle/receive_file";
	
	
	public final static String SHARING_DIR = "http://www.protocol.example/share_dectory";
	
	
	
	/**
	 * The av path groups the media URIs here and the browse, EPG and info URIs further down.
	 */
	public final static String SEND_VEDIO_REROUCE = "http://www.protocol.example/av/playto";
	
	public final static String SEND_COMMAND_CONTROL = "http://www.protocol.example/av/control";
	public final static String SEND_COMMAND_CONTROL_RESP = "http://www.protocol.example/av/control_resp";
	
	
	public final static String MEDIOCHANGE = "http://www.protocol.example/lan/multiMediaChange";
	
	/**
	 * Plain words from here on hold no host or path, unlike the URIs above.
	 */
	public final static String resource = "resource";
	
	public final static String directory = "directory";
	
	public final static String url = "url";
	public final static String file = "file";
	public final static String root = "root";
	
	public final static String cid = "cid";
	
	/**
	 * A path piece with a slash at each end, not a full URI.
	 */
	public final static String ACCESS_ADDRESS = "/outer/";
	
	public final static String UP_PIC_ADDRESS = "http://www.protocol.example/spec2.0/extension";
	public final static String QUERY = "query";
	public final static String RESOURCE_REPLY = "http://www.protocol.example/av/resources";
	public final static String RESOURCE_REQUEST = "http://www.protocol.example/av/browse";
	/**
	 * The EPG URIs form pairs that differ only in a trailing "-request" or "-response".
	 */
	public final static String EPG_PLAY_REQUEST = "http://www.protocol.example/av/epg-play-request";
	
	public final static String EPG_PALY_RESPONSE = "http://www.protocol.example/av/epg-play-response";
	
	public final static String GET_TV_INFO_REQUEST= "http://www.protocol.example/av/AAA-info_request";
	
	public final static String GET_TV_INFO = "http://www.protocol.example/av/AAA-info";
	
	public final static String EPG_TV_LIST_REQUEST = "http://www.protocol.example/av/epg-info-request";	
	public final static String EPG_TV_LIST_RESPONSE = "http://www.protocol.example/av/epg-info-response";
	
	public final static String EPG_TV_PROGRAM_REQUEST = "http://www.protocol.example/av/epg-serachProgam-request";

	public final static String EPG_TV_PROGRAM_RESPONSE = "http://www.protocol.example/av/epg-serachProgam-response";
	
	public final static String EPG_CHANNEL_REQUEST = "http://www.protocol.example/av/epg-service-request";
	
	public final static String EPG_CHANNEL_RESPONSE = "http://www.protocol.example/av/epg-service-response";
	
	public final static String GET_EPG_CHANNEL_TOTALS_REQUEST = "http://www.protocol.example/av/epg-channel-total-request";
	
	public final static String GET_EPG_CHANNEL_TOTALS_REPLY = "http://www.protocol.example/av/epg-channel-total-response";
	public final static String GET_EPG_CHANNEL_VERSION_REQUEST = "http://www.protocol.example/av/epg-channel-version-request";
	
	public final static String GET_EPG_CHANNEL_VERSION_REPLY = "http://www.protocol.example/av/epg-channel-version-response";
	
	/**
	 * The user URIs sit under a user path, except the password update, which sits under av.
	 */
	public final static String USER_LOGIN_REQUEST = "http://www.protocol.example/user/want_login";
	
	public final static String USER_REGISTER = "http://www.protocol.example/user/register";
	
	public final static String USER_UPDATE_PWD = "http://www.protocol.example/av/update_user_password";
	
	public final static String IGRS_BIND_INFO_REQUEST_REPLY = "http://www.protocol.example/device/request_reply";
	
	public final static String IGRS_USER_INFO_REQUEST = "http://www.protocol.example/user/user_request";
	
	
	/**
	 * The constants below switch from the protocol host to the appliance host.
	 */
	public final static String wbl_get_video = "http://www.appliance.example/get_video";
	
	public final static String wbl_menu_share = "http://www.appliance.example/menushare";
	
	public final static String wbl_menu_set_load = "http://www.appliance.example/getmenutype";
	
	public final static String wbl_user_feedback = "http://www.appliance.example/get_user_info";
	public final static String wbl_upload_user_info = "http://www.appliance.example/upload_user_info";
	
	public final static String wbl_close_terminal = "http://www.appliance.example/close_terminal";

	
	public final static String wbl_show_status = "http://www.appliance.example/showStatus";
	
	
	/**
	 * Holds the same URI string as wbl_show_status, so code comparing values cannot tell the two
	 * apart.
	 */
	public final static String wbl_local_show_status = "http://www.appliance.example/showStatus";

	
	
	
	/**
	 * The response URI differs from the request in its last word and in letter case, so comparing
	 * the two depends on case.
	 */
	public final static String WIFI_SPOT_SETTING_REQUEST = "http://www.protocol.example/wifi_spot_setting_request";	
	
	public final static String WIFI_SPOT_SETTING_RESPONSE="http://www.protocol.example/wifi_spot_setting_REPONSE";	

	
	/**
	 * These three lan URIs are on the appliance host, while the ac command URIs below use the
	 * protocol host.
	 */
	public final static String airCondition_lan_menushare = "http://www.appliance.example/lan/menushare";
	public final static String airCondition_lan_menushare_back = "http://www.appliance.example/lan/menushare_back";
	public final static String airCondition_lan_status_notfiy = "http://www.appliance.example/lan/lan_status_notfiy";

	public final static String airCondition_wan_ac_command = "http://www.protocol.example/ac/command";
	
	public final static String airCondition_wan_ac_command_response = "http://www.protocol.example/ac/command_responce";
	
	public final static String airCondition_control_autoBind="http://www.protocol.example/ac/autobind";
	/**
	 * Extends the command path by one segment, so a prefix match on the command URI would also
	 * match this one.
	 */
	public final static String airCondition_ac_command_ACK="http://www.protocol.example/ac/command/ack";
	
	public final static String RENAME = "http://www.protocol.example/lan/rename";
	public static final String sn = "sn";
	public static final String  weibolu_version_search= "http://www.protocol.example/upgrade/search";
	/**
	 * This value is a prefix of the LAN control request and response URIs above, which add
	 * "#request" or "#response".
	 */
	public static final String weibolu_terminal="http://www.protocol.example/spec2.0/basic#control";
	
	public static final String weibolu_menuServer=	"http://www.protocol.example/menuserver/weibolu";
	
	public static final String weibolu_deviceServer=	"http://www.protocol.example/deviceserver/weibolu";
	
	public static final String weibolu_common_lan_upgrade="http://www.protocol.example/lan-upgrade";
	
	public static final String weibolu_common_device_version="http://www.protocol.example/upgrade/newversion";
	/**
	 * Key words resume here; where a value differs from its field name, the field says so.
	 */
	public static final String play = "play";

	public static final String message = "message";
	
	public static final String createat = "createat";
	public static final String bookmark = "bookmark";


	/**
	 * The value is the upper-case word "EPG", not the field name.
	 */
	public static final String EPGRoot = "EPG";

	public static final String day = "day";

	public static final String frequency = "frequency";
	public static final String startTime = "startTime";
	public static final String endTime = "endTime";
	public static final String id = "id";
	public static final String type = "type";

	public static final String GET_LAN_CURRENT_LIST_DEVIES="http://www.protocol.example/lan_currentDevicesList";

	public static final String CURRENT_CONNECT_DEVICES_REQUEST="http://www.protocol.example/spec2.0/lan_service_connectDVC_request";

	public final static String CURRENT_CONNECT_DEVICES_RESPONSE = "http://www.protocol.example/spec2.0/lan_service_connectDVC_response";

	public static final String code = "code";	
	public static final String status = "status";
	public static final String timestamp = "timestamp";

	public static final String iq = "iq";
	public static final String data = "data";
	public static final String filesize = "filesize";
	public static final String title = "title";
	public static final String result = "result";
	public static final String playName = "playName";
	/**
	 * The value is "playNow", which differs from the field name.
	 */
	public static final String playWay = "playNow";
	public static final String error = "error";
	public static final String xmlns = "xmlns";
	public static final String igrs = "igrs";

	public static final String user = "user";
	public static final String password = "password";
	
	public static final String oldPassword = "oldPassword";
	
	public static final String pwd = "pwd";
	public static final String username = "username";
	public static final String name = "name";
	public static final String owner = "owner";

	public static final String device = "device";
	public static final String model = "model";
	/**
	 * The value is all lower case, unlike the field name.
	 */
	public static final String deviceID = "deviceid";
	
	public static final String path = "path";
	public static final String location = "location";
			
	public static final String clientVersion = "clientVersion";
	public static final String application = "application";
	
	public static final String program = "program";
	public static final String service = "service";
	
	public static final String factoryName = "factoryName";
	
	/**
	 * The value is the bare upper-case "ID", not the field name.
	 */
	public static final String factoryID = "ID";
	
	/**
	 * The value is the abbreviation "CP".
	 */
	public static final String contentProvider = "CP";
	
	public static final String ipAddress = "ipAddress";
	
	public static final String isdirectory = "isdirectory";
	public static final String size = "size";
	

	public static final String srvaddr = "srvaddr";
	
	/**
	 * A second server-address key, kept apart from srvaddr by its trailing "2".
	 */
	public static final String srvaddr2 = "srvaddr2";
	
	public static final String port = "port";

	public static final String token = "token";
	public static final String imgurl = "imgurl";
	public static final String mobile = "mobile";
	public static final String vendor = "vendor";
	public static final String hardid = "hardid";
	public static final String softid = "softid";
	public static final String gid = "gid";
	public static final String verifycode = "verifycode";
	public static final String upgrade = "upgrade";
	public static final String value = "value";
	public static final String keyboard = "keyboard";
	public static final String eventId = "eventId";
	public static final String requestOrRepsonse = "reuqestOrResp";
	public static final String serviceName = "serviceName";
	public static final String serviceId = "serviceId";
	/**
	 * The value is "serviceList", not the field name.
	 */
	public static final String serviceRoot = "serviceList";
	public static final String lanServiceOperator= "lanServiceOperator";
	public static final String lanServiceStatus= "lanServiceStatus";
	public static final String openLanService = "openLanService";	
	/**
	 * The value is "isRunning", not the field name.
	 */
	public static final String lanRunningState= "isRunning";	
	/**
	 * The three lan-service URIs sit on the host root and differ in their last words.
	 */
	public static final String START_LAN_STATUS= "http://www.protocol.example/service_status_running";
	public static final String CLOSE_LAN_SERVICE= "http://www.protocol.example/lan_closing_state";	
	public static final String GET_LAN_RUNNING_STATE= "http://www.protocol.example/lan_running_state";
	public static final String pageTotal = "pageTotal";
	public static final String pageSize = "pageSize";
	public static final String currentPage = "currentPage";
	
	public static final String searchWord = "searchWord";
	
	public final static String get_device_id_sn = "http://www.protocol.example/get_device_id/sn";
	
	public static final String userid = "userid";
	
	/**
	 * Upper-case field name with the lower-case value "offset".
	 */
	public static final String OFFSET = "offset";
	
	/**
	 * Has the same value as the type field, so the two fields name one key and are
	 * interchangeable.
	 */
	public static final String State = "type";
	
	public static final String PLAYER_TYPE = "playerType";
	/**
	 * Sits on the host root, unlike the lan multiMediaChange URI earlier.
	 */
	public static final String PUSH_MULTI_MEDIA = "http://www.protocol.example/multiMediaPush";
	
	public static final String RELOCAL_ADDRESS = "http://www.protocol.example/relocalAddress";
	
	public static final String DLNA_DMR_NAME = "dlna_dmr_name";
	
	/**
	 * Another host-root URI, like the lan-service ones above.
	 */
	public static final String LAN_OFFLINE_NOTIFY = "http://www.protocol.example/lan_notify_offline";
}
