/*
 * String constants shared by the config classes. Three are result codes, "1", "0" and "-1", held
 * as strings rather than numbers. The others are keys into the settings map that
 * SysConfig.getCfgByKey reads and MsSysConfig fills from the paraKey/paraValue pairs in
 * svc-init.conf. Within these files, MsSysConfig reads NODEURL, EMPWEBSERVICE, SERVICEURL, ECID
 * and DATAFILEPATH, and it writes DATAFILEPATH and TEMPFILEPATH. Lookup is an exact,
 * case-sensitive map get, so each key must be spelled in the config file exactly as here.
 */
package com.welmerex.commons.config;

public class ConfigCode {
	
	public static final String RESULTCODESUCCESS = "1";
	
	public static final String RESULTCODEFAILURE = "0";
	
	public static final String RESULTCODESESSIONOUT = "-1";
	
	public static final String VERSION = "version";
	
	/**
	 * MsSysConfig.getSelfNodeUrl reads this key and replaces every "mps" in the value with
	 * containerId_serviceId; a missing key makes that call throw NullPointerException.
	 */
	public static final String NODEURL="nodeUrl";
	
	public static final String SERVICEURL="serviceUrl";
	
	/**
	 * MsSysConfig.getManagerUrl reads this key, with the same "mps" rewrite as nodeUrl.
	 */
	public static final String EMPWEBSERVICE="empwebservice";
	
	public static final String ECID="ecid";
	
	public static final String PASSWORD="password";
	
	public static final String CPUINTERVAL="cpuInterval";
	
	public static final String DISKINTERVAL="diskInterval";
	
	public static final String MEMORYINTERVAL="memoryInterval";
	
	public static final String NODEINTERVAL="nodeInterval";
	
	public static final String ALARMPERCENT="alarmpercent";
	
	/**
	 * Keys mix camelCase (cpuMaxLimit) and snake_case (smtp_ipaddr); each must match the config
	 * file character for character.
	 */
	public static final String CPUMAXLIMIT="cpuMaxLimit";
	
	public static final String MEMORYMAXLIMIT="memoryMaxLimit";
	
	public static final String DISKMAXLIMIT="diskMaxLimit";
	
	public static final String ONLINEMAXNUM="onlineMaxNum";
	
	public static final String SESSIONOUTTIME="sessionOutTime";
	
	public static final String REQUESTOUTTIME = "requestOutTime";
	
	public static final String OUTHEARTBEAT = "outHeartBeat";
	
	public static final String SMTP_IP="smtp_ipaddr";
	
	public static final String SMTP_PORT="smtp_port";
	
	public static final String SMTP_USERNAME="smtp_username";
	
	public static final String SMTP_PASSWORD="smtp_password";
	
	public static final String MAXDOWNLOADSIZE="maxdownloadsize";
	
	/**
	 * Whatever svc-init.conf gives for this key is overwritten by MsSysConfig.tempFilePath with
	 * the resolved data directory plus "/tempfile", and DATAFILEPATH is overwritten with that data
	 * directory.
	 */
	public static final String TEMPFILEPATH="tempfilepath";
	//集团存储路径
	public static final String DATAFILEPATH="datafilepath";
	
	public static final String PNS_URL="pns_url";
	
	public static final String PNS_SSLURL="pns_sslurl";
	
	public static final String DCSACCESSKEY="dcs_accesskey";
	
	public static final String PNSACCESSKEY="pns_accesskey";
	
	public static final String DCS_SERVICE="dcs_service"; 
	
	public static final String PNS_SERVICE="pns_service";
	
	public static final String SEPFILESTYLE="sepfilestyle";
	
	public static final String PREVIEW_MAXSIZE="preview_maxsize";
	
	public static final String DOWN_OUTTIME="down_outtime";
	
	public static final String SYN_OUTTIME="syn_outtime";
	
	public static final String SYN_UP_DOWN_OUTTIME="syn_up_down_outtime";
	
	//预览文档分页缓存生命周期，单位秒
	public static final String DOWN_CACHETIME="down_cachetime";
	//预览文档分页缓存生命清理间隔时间单位秒
	public static final String CACHE_ACTIVETIME="cache_activetime";
	
	public static final String ISDELETETEMPFILE="isdeletetempfile";
	
	public static final String OPENOFFICE_SERVICE_PORT="openoffice_port";
	// 图片进行缩放
	public static final String IMAGE_SIZE="image_size";
	
	public static final String COMMUNICATION_URL="communication_url";
	
	public static final String COMMUNICATION_ECID="communication_ecid";
	
	//短信下行通道号后四位
	public static final String SMS_CHANNELID="sms_channelid";
	//彩信下行通道号		
	public static final String MMS_CHANNELID="mms_channelid";
	//export node url
	public static final String CLIENTURL = "clienturl";	
	public static final String CLIENTSSLURL = "clientsslurl";
	
	public static final String URLTYPE_PNSSSLCLIENT = "PNSSSLCLIENT";		
	public static final String URLTYPE_PNSCLIENT = "PNSCLIENT";		
	public static final String URLTYPE_DCS = "DCS";		
	public static final String URLTYPE_PNS = "PNS";
	//在线文件应用文件读取的最大字节数
	public static final String MAXAPPREADFILESIZE = "maxappreadfilesize";
	//性能日志的采集间隔
	public static final String LOGSINTERVAL="logsinterval";
	//性能日志的最大纪录数
	public static final String LOGSMAXNUM="logsmaxnum";
	
	/**
	 * The key text is max_concurrent_access_count, not a form of the constant's name, so search
	 * the config file for that string.
	 */
	public static final String REQUESTQUEUESIZE="max_concurrent_access_count";
	
	public static final String ACCEPTFEATURE="acceptfeature";
	
	public static final String REGISTERID="registerid";
	
	public static final String MEMORY_USED_PROTECT_PERCENT="memory_used_protect_percent";
	
	public static final String BCS_COMMUNICATION_PORT="bcs_communication_port";
	
	public static final String SEPERAT_FILETRANSFORM_ENGINE_CONFIG = "seperat_filetransform_engine_config";
	
	public static final String DIRECTED_PNS_SERVICE="directed_pns_service";
	
	public static final String DIRECTED_DCS_SERVICE = "directed_dcs_service";
	
	public static final String MAXDATACACHESIZE = "maxDataCacheSize";
	
	public static final String HTTP_ACCESS_CONTENT_CHARSET = "http_access_content_charset";
}
