/*
 * Holds the server base address and the endpoint paths that callers pass to AsyncHttpRequest,
 * which prefixes HOST_ADDRESS to any path lacking "://". Paths ending in "?id=" expect the caller
 * to append an id before sending, so the final URL is the host, the path and the id joined as
 * plain strings.
 */
package com.cydelor.monthrentcustomer.http;

/**
 * 网络请求地址
 */
public class HttpRequestAddress {
	/**
	 * Prefixed exactly as written, without adding or removing a slash, so each path below is
	 * joined to it as it stands.
	 */
	public final static String HOST_ADDRESS = "https://www.rent-service.example/";

	public final static String GET_AUTH = "/app/user/send";// 判断是否是新用户
    public final static String LOGIN = "/app/user/userLogin";// 登录
    public final static String UPDATE_DATA = "/app/user/cityList";// 完善资料
	public final static String HOUSE_LIST = "/app/user/userHouseList";// 房源列表
    public final static String HOUSE_DETAIL = "/app/user/userHouseDetail";// 房源详情
    public final static String HOUSE_NOITCE = "/app/user/houseNoticeDetail";// 房源须知
    public final static String WHY_ONLINE_SIGN = "/app/user/signDetail";// 为什么要线上签约
    public final static String CREATE_ORDER = "/app/order/createOrder";// 立即预定
    /**
     * Ends in a query key, so an id of 42 gives "/app/pay/pay?id=42" before the host is added.
     */
    public final static String WX_PAY = "/app/pay/pay?id=";// 微信支付
    public final static String MY_HOUSE = "/app/order/list";// 我的房子
    public final static String HOUSE_MONEY = "/app/member/myIntegral";// 房租金额
    public final static String MY_ALLOWANCE = "/app/member/getAllowance";// 我的补贴
    /**
     * Also takes its id appended directly after the equals sign.
     */
    public final static String LOOK_CONTRACT = "/app/user/contractDetail?id=";// 查看合同
    public final static String FENQI = "/app/order/stagesList";// 分期列表
    public final static String CONTRACT_LIST = "/app/order/contractList";// 合同列表
    /**
     * The three facility paths here each take an id appended in the same way.
     */
    public final static String HOUSE_FACILITIES = "/app/user/areaDetail?id=";// 房源设施
    public final static String ROOM_FACILITIES = "/app/user/facilitiyDetail?id=";// 房间设施
    public final static String AROUND_FACILITIES = "/app/user/aroundDetail?id=";// 房源周边设施
	public final static String BUILD_DETAIL = "/app/user/blockDetail";// 建筑详情
	public final static String BUILD_AROUND = "/app/user/blockCircum";// 周边环境
	public final static String BUILD_DETAIL_LIST = "/app/user/blockResource";// 好房源列表
	/**
	 * Takes an id appended like the other "?id=" paths.
	 */
	public final static String BUILD_ENVIRONMENT = "/app/user/blockEnDetail?id=";// 建筑面貌
	public final static String HISTORY_ORDER = "/app/order/historyList";// 历史订单
	public final static String EXTENSION_ORDER_LIST = "/app/order/extensionList";// 续租订单列表
	public final static String MY_DATA = "/app/member/userCenter";// 个人资料
	public final static String ALTER_MY_DATA = "/app/member/updateMemberInfo";// 修改资料
	/**
	 * Unlike most paths, this one has no leading slash, so it follows the host text directly.
	 */
	public final static String DEVICE_INFO = "app/Device/DeviceInfo";// 设备信息
	public final static String CONSTRACT_TIME = "app/user/preContractDetail";// 预签约流程说明
	public final static String SHARE_PAGE = "/app/user/shareDetail";// 分享页
	/**
	 * Follows the same id-appending pattern as the detail paths above.
	 */
	public final static String SHARE_HOUSE_DETAIL = "/app/user/houseDetail?id=";// 分享房源详情页
	public final static String ALTER_PHONE = "/app/member/updateMobile";// 修改手机号
	public final static String MY_PAPERS = "/app/order/certificate";// 我的证件
	public final static String MY_MESSAGE = "/app/message/list";// 我的消息
	public final static String DEL_PIC = "/app/public/delImage";// 删除图片
	public final static String GET_ALLOWANCE = "/app/user/getSubsidy";// 申请补贴
	public final static String EXTENSION_ORDER = "/app/order/extensionOrder";// 申请续租
	public final static String EXTENSION_ORDER_DETAIL = "/app/order/extensionDetail";// 续租订单详情
	public final static String VERSION_UPDATE = "/app/user/versionList";// 版本更新接口
}
