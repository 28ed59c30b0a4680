/*
 * Holds the server addresses and the relative endpoint paths the app calls. Three base addresses
 * (main API, H5 pages, NFC) each live in a static cache field backed by SPUtils under a fixed key.
 * A getter reads the store only while its cache is empty, and a setter writes both the cache and
 * the store. Endpoint paths are joined to a base by plain string concatenation. getLoadUrl
 * prefixes the full base URL. getNettyUrl prefixes getBaseIP, which is the base with its last path
 * segment removed.
 */
package com.syrirex.ro.utils.constant;

import android.text.TextUtils;

import com.syrirex.ro.utils.SPUtils;

public class UrlConstants {

    //获取地区根目录
    public static String ZONEBASE_URL = "http://203.0.113.10:8322/medical-platform";

    //获取地区列表
    public final static String ZONEINFO = "/getZoneInfo";
    //获取地区最新更新时间
    public final static String ZONEINFO_UPDATETIME = "/getZoneUpdateTime";

    //----------------------------------帮助PC--------------------------------
    public final static String HTML_HELP="/help/index.html";
    public final static String HTML_PROBLEM="/problem/index.html";

    /**
     * An empty string means "not loaded yet". If the stored value is also empty, the cache stays
     * empty and every getBaseUrl call reads the store again.
     */
    public static String CACHEBASE_URL = "";
    public static String getBaseUrl() {
        if (TextUtils.isEmpty(CACHEBASE_URL)) {
            // The key "baseurl" must match the one setBaseUrl writes, or the cache reloads
            // nothing.
            CACHEBASE_URL = SPUtils.getInstance().getString("baseurl");
        }
        return CACHEBASE_URL;
    }
    public static void setBaseUrl(String baseurl) {
        CACHEBASE_URL = baseurl;
        // Updating the cache and the store together keeps a later reload from returning an older
        // value.
        SPUtils.getInstance().put("baseurl", baseurl, true);
    }
    public static String getLoadUrl(String suffix) {
        // No separator is added or removed, so the suffix needs its own leading "/". For example,
        // a base ending in "/app" plus LOGIN gives ".../app/api/public/login".
        return getBaseUrl() + suffix;
    }

    /**
     * 获取域名前IP部分
     * @return
     */
    public static String getBaseIP(){
        // Reuses the lazily loaded base, so this sees whatever setBaseUrl last stored.
        String baseUrl=getBaseUrl();
        String ip="";
        if(!TextUtils.isEmpty(baseUrl)){
            // Cuts at the last "/". A base ending in "/medical-platform" keeps only the scheme,
            // host and port before that segment. A base ending in "/" just loses that slash.
            ip=baseUrl.substring(0,baseUrl.lastIndexOf("/"));
        }
        // An empty base gives an empty prefix, so getNettyUrl then returns the bare suffix.
        return ip;
    }

    /**
     * 获取Netty接口前缀
     * @param suffix
     * @return
     */
    public static String getNettyUrl(String suffix) {
        // For example, a base ending in "/medical-platform" plus NETTY_DEVICE_LOGIN gives
        // ".../medical-device/api/user/deviceLogin", with the platform segment replaced.
        return getBaseIP() + suffix;
    }

    /**
     * Same lazy-load pattern as CACHEBASE_URL, under the key "h5url"; an empty stored value is
     * re-read on each call.
     */
    public static String CACHE_H5_URL = "";
    public static String getH5Url() {
        if (TextUtils.isEmpty(CACHE_H5_URL)) {
            CACHE_H5_URL = SPUtils.getInstance().getString("h5url");
        }
        return CACHE_H5_URL;
    }
    public static void setH5Url(String H5url) {
        // Cache and store are written together, as in setBaseUrl.
        CACHE_H5_URL = H5url;
        SPUtils.getInstance().put("h5url",H5url, true);
    }

    /**
     * Same lazy-load pattern, under the key "spNfUrl", which must match setNFCUrl.
     */
    public static String CACHE_NFC_URL = "";
    public static String getNFCUrl() {
        if (TextUtils.isEmpty(CACHE_NFC_URL)) {
            CACHE_NFC_URL = SPUtils.getInstance().getString("spNfUrl");
        }
        return CACHE_NFC_URL;
    }
    public static void setNFCUrl(String nfcurl) {
        CACHE_NFC_URL = nfcurl;
        SPUtils.getInstance().put("spNfUrl",nfcurl, true);
    }

    /**
     * Paths from here on are relative. Which base each is joined to is up to the caller, through
     * getLoadUrl or getNettyUrl.
     */
    public final static String HEARTBEAT = "/api/public/heartbeat";//心跳
    public final static String LOGIN = "/api/public/login";//登录
    public final static String HOSPITAL_MESSAGELIST_ITEM = "/api/public/dict/hospitalList";//查询机构列表项
    public final static String DEPARTMENT_MESSAGELIST_ITEM = "/api/public/dict/departmentList";//查询科室列表项
    public final static String HOSPITAL_MESSAGELIST = "/api/hospital/inHospitalMessageList";//获取住院信息列表
    public final static String PATIENT_INFO = "/api/person/queryPersonList";//获取住院患者列表
    public final static String PERSON_RECOGNIZE = "/api/person/recong";//人员识别
    public final static String HOSPITAL_REGISTRATION = "/api/person/hospitalRegistration";//入院登记
    public final static String CREATE_MODEL_BY_TYPE = "/api/person/createModelByType";//创建模型
    public final static String RECOGNIZE = "/api/person/recognize";//单序列建模识别
    public final static String CREATE_OR_RECOGNIZE = "/api/person/createModelAndRecognize";//多序列建模或识别
    public final static String HOSPITAL_DISCHARGE_REGISTRATION = "/api/person/hospitalDischargeRegistration";//出院登记
    public final static String GET_PERSON_INFO = "/api/person/getPersonInfo";//获取人员基本信息
    public final static String QUERY_MODEL_INFO = "/api/person/queryPersonInfo";//查询人员模型信息
    public final static String IDENTIFICATION = "/api/person/identification";//验证N1
    public final static String N1_PIC = "/api/n1/pic";//下载房间的白名单
    public final static String COLLECT_PICTURE = "/api/person/collectPicture";//采集新图片
    public final static String PERSON_SAMPLING_RECOGNIZE = "/api/person/samplingRecognize";//围霸逻辑
    public final static String SYS_PARAM = "/api/public/getSysParam";//获取参数
    public final static String SPECIAL_CREATE_MODEL = "/api/person/specialPersonCreateModel";//一键创建模型
    public final static String TASK_CHOU_CHA = "/api/recogPlan/myTask";//查验任务
    public final static String TASK_PU_CHA = "/api/sampling/myTask";//普查任务
    public final static String ASK_FOR_LEAVE = "/api/leaveRegistratione/askForLeave";//提交请假登记
    public final static String CANCEL_LEAVE = "/api/leaveRegistratione/leaveOff";//请假销假
    public final static String CLOCK_RECORD = "/api/punch/queryRecogList";//查岗打卡记录
    public final static String VERIFY_RECORD = "/api/person/queryRecogList";//查验记录
    public final static String GET_BUSINESS = "/api/public/dict/getBusiness";//获取机构和科室
    public final static String DEPART_LIST_BY_HOSPITAL = "/api/public/dict/getDepartListByHospitalId";//获取指定机构下的科室列表项
    public final static String CHANGE_PWD = "/api/public/changeUserPassword";//修改密码
    public final static String TIMELIST = "/api/public/dict/timeList";//查岗时间计划列表（下拉项）
    public final static String LEAVE_INFO = "/api/leaveRegistratione/queryPersonInfo";//查询请假人员信息
    public final static String APPEAL = "/api/sampling/toAppeal";//申诉
    public final static String SAMPLINGPLANLIST = "/api/sampling/samplingPlanList";//抽查计划列表
    public final static String SPOT_CHECK = "/api/sampling/needRecogPersonList";//人员抽查列表
    public final static String ADDSAMPLINGPLAN = "/api/sampling/addSamplingPlan";//创建查岗计划
    public final static String EDITSAMPLINGPLAN = "/api/sampling/editSamplingPlan";//编辑查岗计划
    public final static String UPDATESAMPLINGPLAN = "/api/sampling/updateSamplingPlan";//修改查岗计划
    public final static String DELETESAMPLINGPLAN = "/api/sampling/deleteSamplingPlan";//删除查岗计划
    public final static String STOPSAMPLINGPLAN = "/api/sampling/stopSamplingPlan";//停用查岗计划
    public final static String QUERY_LEAVE_PERSON = "/api/leaveRegistratione/queryPersonList";//请假登记人员选择列表
    public final static String STATISTICAL_INFO = "/api/report/samplingReport";//统计信息
    public final static String MAIN_MENU = "/api/public/getUserMessage";//主页信息
    public final static String SYS_LIST = "/api/public/dict/list";//获取字典
    public final static String APPEAL_SPECIAL_AUDIT_DETAIL = "/api/audit/specialPersonAuditDetail";//查验申诉审核（特殊人员）详情
    public final static String APPEAL_AUDIT_DETAIL = "/api/audit/appealAuditDetail";//查验申诉审核详情
    public final static String APPEAL_SPECIAL_AUDIT_LIST = "/api/audit/specialPersonAuditList";//查验申诉审核（特殊人员）列表
    public final static String APPEAL_AUDIT_LIST = "/api/audit/appealAuditList";//查验申诉审核列表
    public final static String SAVE_SPECIAL_APPEAL_AUDIT = "/api/audit/saveSpecialPersonAudit";//提交审核(特殊人员)
    public final static String SAVE_APPEAL_AUDIT = "/api/audit/saveAppealAudit";//提交申诉审核
    public final static String MSG_LIST = "/api/msg/msgList";//分页查询消息列表
    public final static String MSG_READ = "/api/msg/msgRead";//消息已读
    public final static String MSG_UNREAD_AMOUNT = "/api/msg/getMsgAmount";//消息未读总数
    public final static String CHECK_RECORD_DETAIL = "/api/samplingRecord/samplingPersonList";//查岗详情（查岗纪录）
    public final static String CHECK_RECORD_HOSPITAL = "/api/samplingRecord/samplingHospitalList";//抽查机构树形列表
    public final static String CHECK_RECORD = "/api/samplingRecord/samplingRecordList";//查岗记录
    public final static String STATISTICAL_ANALYSIS_LIST = "/api/report/statisticalAnalysisList";//统计分析列表
    public final static String STATISTICAL_ANALYSIS_DETAIL = "/api/report/statisticalAnalysisDetail";//统计分析详情
    public final static String LEAVE_BED = "/api/sampling/outRegister";//患者离床登记
    public final static String FIND_PERSON_BY_KEY = "/api/person/findPersonByKey";//患者查找
    public final static String GET_INFO_BY_CARD = "/api/person/getMedicalInfoByIdcard";//根据身份证号获取入院信息
    public final static String GET_NFC_AUTH = "/api/terminal/grantCode";//NFC上传终端获取授权码
    //----------------------------------患者记录--------------------------------
    public final static String PATIENT_INFO_RECORD = "/api/person/getRecogRecord";//人员识别列表(管理患者记录)
    public final static String PATIENT_INFO_RECORD_DETAIL = "/api/person/getCheckRecordDetail";//查询详情页面

    //----------------------------------Netty接口-------------------
    public final static String DEPART_LIST = "/api/public/dict/departList";//科室列表查询
    /**
     * Carries its own "/medical-device" segment. It fits getNettyUrl, which drops the base's last
     * segment. With getLoadUrl the segment would follow the full base path.
     */
    public final static String NETTY_DEVICE_LOGIN="/medical-device/api/user/deviceLogin";//设备登录
    /**
     * Same leading segment as NETTY_DEVICE_LOGIN, so it joins the same way.
     */
    public final static String NETTY_WORK_SHEET_DETAIL="/medical-device/api/medical/worksheedetail/updateCmdStatus";//修改设备指令状态接口


}
