/*
 * Holds the relative request paths that the app posts to. MyHttpUtil.httpPost appends one of these
 * to ApiConfig.BASE_SERVICE_URL, so each value starts with a slash and carries no host. Constants
 * named BASE_ end with a slash, so a further segment can be appended to them directly. Several
 * paths share the "/app/login/forward/" prefix held in BASE_LOGIN_FORWARD, but each one spells
 * that prefix out in full. A few constants are not final and can be reassigned at runtime.
 * Whatever value they hold when a request is built is the one used.
 */
package com.dorleren.baseandroiddevlibrary.http;

/**
 * Api 请求路径
 */

public class Api {
    //机构查询
    public static final String MEDICALINSTITUTIONSEL = "/public/search/medicalInstitutionSel";
    /**
     * PERSONALACCOUNT and RELOCATEDSEL sit under "/person/search/", while MEDICALINSTITUTIONSEL
     * above sits under "/public/search/".
     */
    public static final String PERSONALACCOUNT = "/person/search/personalAccount";
    public static final String RELOCATEDSEL = "/person/search/relocatedSel";
    /**
     * This prefix matches the start of LOGIN, LOGOUT, REFRESH and the other account and SMS paths
     * below. Those constants repeat the prefix in full rather than building on this one.
     */
    public static final String BASE_LOGIN_FORWARD = "/app/login/forward/";
    public static final String BASE_MANAGER = "/app/manage/";
    //获取最新版本
    public static final String QUERYVERSION = "/api/appInfo/queryVersion";
    /**
     * The BASE_ values end with a slash, so concatenating a name such as "x" gives "/evoucher/x"
     * with no doubled separator.
     */
    public static final String BASE_YBESSCARD = "/evoucher/";
    public static final String QUERYPSNINFO = "/api/usc/getIdentityInfo";
    public static final String BASE_CMSCONT = "/cmscont/";
    // 系统灰度上报
    public static final String GET_APP_GRAY = "/api/appInfo/grayedOut";
    //登录
    public static final String LOGIN = "/app/login/forward/acct/newLogin";
    /**
     * This path sits under "/web/pw/", like QUERYINSPSNLIST and GET_USER_BIZ_PAGE. The account
     * paths around it sit under "/app/login/forward/" instead.
     */
    public static final String QUERYLOCUSER = "/web/pw/locUser/queryLocUser";
    //注册
    public static final String APPREGANDLOGIN = "/app/login/forward/acct/register";
    //退出
    public static final String LOGOUT = "/app/login/forward/login/logout";
    //刷新登录状态
    public static final String REFRESH = "/app/login/forward/login/refresh";
    public static final String APPSENDREGSMS = "/app/login/forward/sms/sendRegSms";
    //更换手机号验证码
    public static final String SENDCHANGEMOBILESMS = "/app/login/forward/sms/sendChangeMobileSms";
    //忘记密码验证码
    public static final String SMSFORGETPWD = "/app/login/forward/sms/sendChangePwdSms";
    public static final String CHANGEPWD = "/app/login/forward/acct/changePwd";
    public static final String RESETPWD = "/app/login/forward/acct/findBackPwd";
    public static final String CODEIMAGE = "/app/login/forward/acct/newCodeImage";
    public static final String UPDATEICON = "/app/login/forward/userAccount/updateIcon";
    public static final String UPDATETEL = "/app/login/forward/userAccount/updateTel";
    //易保服务相关
    public static final String FILEUPLOAD = "/app/helper/forward/helper/insertConsultFile";
    public static final String IDENTIFYNAME = "/app/login/forward/userPerson/identifyName";
    public static final String IDENTIFY = "/app/login/forward/userPerson/identify";
    public static final String INSERTCONSULT = "/app/helper/forward/helper/insertConsult";
    public static final String BASE_FILE = "/app/file/";
    //获取首页各分类信息
    public static final String GETHOMEINFOMATION = "/app/web/forward/msg/getWbstMsg";
    // 推荐应用
    public static final String GETPRECISESERVICE = "/app/service/getPreciseService";
    /**
     * GET_POP_CONTENT is not final, so assigning a new value redirects every later request that
     * reads it.
     */
    public static String GET_POP_CONTENT = "/app/login/forward/acct/selectForPw";
    //获取轮播图
    public static final String SELECTSWIPERBYTYPE = "/api/menu/selectSwiperByType";
    //获取消息列表
    public static final String GETMSGLIST = "/app/web/forward/msg/getPwWbstList";
    public static final String QUERYINSPSNLIST = "/web/pw/queryInsPsnList";
    //批量更新消息
    public static final String SETREADSTATUS = "/app/msg/editSinglestas";
    //业务管理
    //获取带有数字的页面状态
    public static final String SEARCHALLPERSONMANAGESTATES = "/app/manage/forward/web/queryUserPsnBizLogByPage";
    /**
     * SEARCHALLPERSONMANAGESTATES and these three constants all hold the same path. Requests made
     * with them can differ only in the JSON parameters sent.
     */
    public static final String SEARCHWAITPERSONMANAGESTATES = "/app/manage/forward/web/queryUserPsnBizLogByPage";
    public static final String SEARCHFINISHPERSONMANAGESTATES = "/app/manage/forward/web/queryUserPsnBizLogByPage";
    public static final String SEARCHREJECTPERSONMANAGESTATES = "/app/manage/forward/web/queryUserPsnBizLogByPage";
    /**
     * Only the count query has its own path; the four list queries above share one.
     */
    public static final String SEARCHREJECTPERSONMANAGESTATESCOUNT = "/app/manage/forward/web/searchRejectPersonManageStatesCount";
    public static final String ALIPAY = "/app/login/forward/aliFace/initFaceAuth";
    public static final String VERITY_QUERY = "/app/login/forward/aliFace/verQuery";
    public static final String INIT_FACE_AUTH = "/app/login/forward/aliFace/verInitFaceAuthRegist";
    public static final String GETECSTATUS = "/app/login/forward/locUser/findByAccessToken";
    //防作弊照片
    public static final String GETTAGPIC = "/app/web/dzpz/getTagPic";
    /*获取主页分类*/
    public static final String GETHOMEPAGE = "/api/menu/selectAllType";
    //根据类型获取内容
    public static final String SELECTCONTBYCODG = "/cmscont/selectContByCodg";
    public static final String SELECTCONTBYSEARCHPAGE = "/iep/web/cms/cmscont/selectContBySearchPage";
    //获取栏目信息
    /*获取类型相关内容*/
    public static final String SELECTCMSCOLBYSEARCH = "/iep/web/cms/cmscol/selectCmsColBySearch";
    /**
     * GETWBSTMSG holds the same path as GETHOMEINFOMATION, so either constant reaches the same
     * endpoint.
     */
    public static final String GETWBSTMSG = "/app/web/forward/msg/getWbstMsg";
    // 获取粤点健商城模块权限
    public static final String GET_YDJSC_MENU_PERMISSION = "/app/mob/forward/MobCoc/selectByUact";
    public static final String SAVEUSERFACE = "/api/userFace/saveUserFace";
    /**
     * This path carries an extra leading segment ahead of the gateway route. The full URL is
     * therefore the base URL followed by that whole string.
     */
    public static final String SELECTAMTYPEBYSEARCH = "/hsa-local-test/api/pgs/gw/csc/iep/web/kbc/amType/selectAmTypeBySearch";
    public static final String SELECTAPPFUNCTIONS = "/app/manage/selectAppFunctions";
    public static final String ADD_DEVICE_AUTH = "/app/manage/saveUserDeviceAuthInfo";
    public static final String DELETE_DEVICE_AUTH = "/app/manage/deleteUserDeviceAuth";
    public static final String DEVICE_AUTH_LIST = "/app/manage/queryAppDevAuthInfo";
    public static final String CHECK_DEVICE_AUTH = "/app/manage/checkAppAuthDev";
    //行政区划信息
    public static String GET_NATION_LIST = "/app/data/forward/queryDataFrontUse";
    public static final String GET_CITY_LIST = "/app/areaCode/forward/queryAllCity";
    /**
     * MyHttpUtil.httpPost compares the requested path with this value using equals. On a match it
     * rewrites "hsa-pss-forward/" to "hsa-pss-pw/" in the full URL. Because the field is not
     * final, reassigning it changes which path triggers that rewrite.
     */
    public static String GET_USER_BIZ_PAGE = "/web/pw/upzlog/queryUserPsnBizLogByPage";
    public static final String GET_PERMEDTREAT_INFO = "/app/data/forward/getPerMedTreatInfo";
}
