/*
 * Collects the server endpoints as string constants concatenated from one host, so changing
 * BASE_HOST moves every API and image path together. API_URL adds the Mobile/ prefix, and each
 * endpoint appends a Controller/action path; PIC_URL adds the upload folder. GET_AREA and
 * GET_AREA_LIST resolve to the same string, as do GET_PRICE and GET_PRICE_LIST. These are
 * compile-time constants, so classes that use them inline the values and must be rebuilt when a
 * value changes.
 */
package com.taltaria.zhaofang.config;

/**
 * Holds only static constants. The GET_ and POST_ prefixes are part of the names only; the strings
 * carry no HTTP method, so the caller chooses it.
 */
public class URL {
	/** 网络请求地址 */
	public static final String BASE_HOST = "https://app.house-api.example/";

	/**
	 * Ends with a slash, so the endpoints below append paths with no leading slash; for example,
	 * LOGIN becomes API_URL followed by User/login.
	 */
	public static final String API_URL = BASE_HOST + "Mobile/";
	

	/** 图片地址 */
	public static final String PIC_URL = BASE_HOST + "Public/Uploads/";

	/**
	 * Does not derive from BASE_HOST, so moving the host leaves it unchanged; the server-side ride
	 * call is GET_YUECHE_LIST instead.
	 */
	public static final String BASE_DACHE = "http://pay.xiaojukeji.com/api/v2/webapp";//打车外链

	// 用户登录
	public static final String REGISTER = API_URL + "User/register";//用户注册
	/**
	 * Uses the same User controller as REGISTER and LOGIN; the constant carries no parameters, so
	 * callers supply them in the request.
	 */
	public static final String SEND_SMS = API_URL + "User/sendSms";//发送短信
	public static final String LOGIN = API_URL + "User/login";//登陆
	/** 按照楼盘展厅类型列表接口 */
	public static final String GET_LOUPAN_LIST_BY_LEVEL = API_URL + "Loupan/getListByLevel";//按照展厅类型去获取列表
	/** 获取楼盘户型信息 */
	public static final String GET_APARTMENT = API_URL + "Loupan/getApartment";
	/** 获取楼盘详情 */
	public static final String GET_LOUPAN_DETAIL = API_URL+ "Loupan/getDetail";
	/** 房贷和最新类型接口 */
	public static final String GET_TYPE_LIST = API_URL + "Loupan/getType";
	/** 获取首页楼盘 */
	public static final String GET_LOUPAN_LIST = API_URL + "Loupan/getIndexList";
	/** 根据用户城市获取楼盘列表 */
	public static final String GET_LOUPANLIST = API_URL + "Loupan/getList";
	/** 查看地区 */
	public static final String GET_AREA = API_URL + "BaseData/getArea";
	/**
	 * 价钱接口
	 */
	public static final String GET_PRICE = API_URL + "Loupan/getPrice";
	/**
	 * 获取装修情况接口
	 */
	public static final String GET_DECORATION = API_URL + "Loupan/getDecoration";

	/** 查看地区列表 */
	public static final String GET_AREA_LIST = API_URL + "BaseData/getArea";
	/** 获取价格列表 */
	public static final String GET_PRICE_LIST = API_URL + "Loupan/getPrice";

	/** 租金贷款额度利率 */
	public static final String GET_RATE = API_URL + "User/getCreditRate";
	/*提交贷款申请*/
	public static final String POST_DAIKUAN = API_URL + "Credit/applyCredit";
	/*贷会收付记录*/
	public static final String GET_SHOUFU = API_URL + "Credit/shoufu";
	/*贷款记录*/
	public static final String GET_SHENDAIJILU = API_URL + "Credit/myCreditLog";
	/*领取分期收益(租金贷款)*/
	public static final String GET_FENQI = API_URL + "Credit/fenqi";
	/**楼盘列表根据地理位置*/
	public static final String GET_STREET_LOUPAN=API_URL+"Loupan/searchNear";
	/**查看活动列表*/
	public static final String GET_ACTIVITYLIST=API_URL+"RequestShowing/getActivityList";
	/**查看活动详情*/
	public static final String GET_ACTIVITYINFO=API_URL+"RequestShowing/getActivityInfo";
	/** 签到*/
	public static final String GET_USER_SIGN = API_URL + "User/sign";
	/**
	 * Targets checkSign, while the similarly named GET_USER_SIGN targets sign, so the two are easy
	 * to swap by mistake.
	 */
	public static final String GET_USER_CheckSIGN = API_URL + "User/checkSign";
	/** 用户信息*/
	public static final String GET_USER_INFO = API_URL + "User/info";
	/**楼盘搜索**/
	public static final String GET_SEARCHLIST=API_URL+"Loupan/searchList";


	/**退出登录**/
	public static final String GET_LOGOUT = API_URL + "User/logout";
	/**用到积分*/
	public static final String Use_USER_Credit = API_URL + "User/useCredit";
	/**积分兑换信息**/
	public static final String Use_Credit_INFO = API_URL + "User/getCreditInfo";
	/**获取案例列表*/
	public static final String GET_CASELIST = API_URL + "CaseManagement/getCaseList";
	/**案例浏览量*/
	public static final String GET_SETCLICKNUM = API_URL + "CaseManagement/setClickNum";
	/**直约**/
	public static final String POST_ADDRESERVATION = API_URL + "RequestShowing/addReservation";
	/**修改个人头像**/
	public static final String UPLOAD_FILE = API_URL + "User/editAvatar/";
	/**修改个人信息**/
	public static final String CHANGE_USERINFO = API_URL + "User/updateUserInfo";
	/**我的消息**/
	public static final String GET_MYMESSAGE = API_URL + "User/message";
	/**我的消息详情**/
	public static final String GET_MYMESSAGE_DETAIL = API_URL + "User/messageDetail";
	/**规则**/
	public static final String GET_RULES = API_URL + "Qmyx/rules";
	/**获取经纪人推荐列表**/
	public static final String GET_RECOMMEND_HOME_LIST = API_URL + "Qmyx/userinfo";
	/**经纪人注册**/
	public static final String POST_AGENT_REGISTER = API_URL + "Qmyx/registerAgent";
	/**去推荐经纪人，插入数据**/
	public static final String POST_RECOMMEND = API_URL + "Qmyx/recommendPeople";
	/**经纪人获取佣金**/
	public static final String GET_MYCOMMISSION = API_URL + "Qmyx/getCommission";
	/**经纪人获取佣金列表**/
	public static final String GET_MYCOMMISSION_LIST = API_URL + "Qmyx/commission";
	/**设置提现密码**/
	public static final String POST_SET_PWD = API_URL + "User/changeWithdrawlPsw";
	/**用户提现**/
	public static final String POST_TIXIAN = API_URL + "Qmyx/withdraw";
	/**经纪人已带客户列表**/
	public static final String GET_MYCUSTOMER_LIST = API_URL + "Qmyx/mycustomer";
	/**经纪人已带客户的详情**/
	public static final String GET_MYCUSTOMER_INFO= API_URL + "Qmyx/customerData";
	/**获取我的银行卡列表**/
	public static final String GET_MYACCOUNT = API_URL + "UserBank/getList";
	/**添加我的银行卡**/
	public static final String POST_ADD_CARD = API_URL + "UserBank/add";
	/**删除银行卡**/
	public static final String POST_DELETE_CARD = API_URL + "UserBank/delete";
	//认筹
	/**根据关键字获取楼盘户型**/
	public static final String GET_RENCHOU_SEARCH_RESULT_LIST = API_URL + "Renchou/search";
	/**个人认筹记录**/
	public static final String GET_RENCHOU_JILU= API_URL + "Renchou/myRenchou";
	/**认筹支付**/
	public static final String GET_RENCHOU_ZHIFU = API_URL + "Renchou/renchou";
	/**取消认筹**/
	public static final String GET_RENCHOU_CANCEL = API_URL + "Renchou/cancel";
	/**打车接口*/
	public static final String GET_YUECHE_LIST = API_URL + "User/dache";
	/**关于说明**/
	public static final String GET_MIANZHE_ABOUT = API_URL + "BaseData/about";
	/**银行列表接口**/
	public static final String GET_BANK_CARD_INFO = API_URL + "BaseData/getBankCardInfo";
}
