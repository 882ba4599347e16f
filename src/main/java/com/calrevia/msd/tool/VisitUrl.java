package com.calrevia.msd.tool;

/**
 * 类描述：访问的url类
 * 类名称：VisitUrl
 */

public class VisitUrl {
    // 服务器地址，由系统属性 msd.server 设置
    private static final String SERVER = System.getProperty("msd.server", "https://api.example");
    // 版本信息
    public static String VERSION = SERVER + "/proxyApi/msd-merchant-server/in/version";
    // 获取APP服务信息
    public static String APP_INFO = SERVER + "/proxyApi/msd-merchant-server/in/queryContent";
    // 获取数据字典
    public static String DICTIONARY = SERVER + "/proxyApi/msd-merchant-server/commodity/dictList";
    // 获取省份信息列表
    public static String PROVINCE_LIST = SERVER + "/proxyApi/msd-merchant-server/template/provinceAreaList";
    // 获取验证码
    public static String GET_VERIFYCODE = SERVER + "/proxyApi/msd-merchant-server/in/sendSmsCode";
    // 忘记密码
    public static String PWD_FIND = SERVER + "/proxyApi/msd-merchant-server/in/findPwd";
    // 注册
    public static String REGISTER = SERVER + "/proxyApi/msd-merchant-server/in/save";
    // 登录
    public static String LOGIN = SERVER + "/proxyApi/msd-merchant-server/in/login";
    // 获取商品列表
    public static String PRODUCT_LIST = SERVER + "/proxyApi/msd-merchant-server/commodity/tradeList";
    // 图片上传
    public static String PIC_UPLOAD = SERVER + "/proxyApi/msd-merchant-server/commodity/picture";
    // 获取一级品类
    public static String BIGTYPE = SERVER + "/proxyApi/msd-merchant-server/commodity/category";
    // 运费模板新增接口
    public static String TEMPLATE_ADD = SERVER + "/proxyApi/msd-merchant-server/template/carriageTemplateAdd";
    // 运费模板详情修改接口
    public static String TEMPLATE_MODIFY = SERVER + "/proxyApi/msd-merchant-server/template/carriageTemplateDetailUpdate";
    // 运费模板删除接口
    public static String TEMPLATE_DELETE = SERVER + "/proxyApi/msd-merchant-server/template/carriageTemplateDelete";
    // 运费模板类型查询接口
    public static String TEMPLATE_TYPE = SERVER + "/proxyApi/msd-merchant-server/template/carriageTemplateList";
    // 运费模板详情接口
    public static String TEMPLATE_DETAIL = SERVER + "/proxyApi/msd-merchant-server/template/carriageTemplateDetail";
    // 一级商品品类维护接口
    public static String BIGTYPE_REGISTER = SERVER + "/proxyApi/msd-merchant-server/in/category";
    // 品类维护普通商品的二级品类查询
    public static String SMALLTYPE = SERVER + "/proxyApi/msd-merchant-server/commodity/sort";
    // 商品上架接口
    public static String PRODUCT_PUTAWAY = SERVER + "/proxyApi/msd-merchant-server/commodity/putaway";
    // 商品已售罄接口
    public static String PRODUCT_DOWN = SERVER + "/proxyApi/msd-merchant-server/commodity/sold";
    // 商品维护接口
    public static String PRODUCT_MODIFY = SERVER + "/proxyApi/msd-merchant-server/commodity/maintenance";
    // 商品详情接口
    public static String PRODUCT_DETAIL = SERVER + "/proxyApi/msd-merchant-server/commodity/details";
    // 申请二维码接口
    public static String CODE_APPLY = SERVER + "/proxyApi/msd-merchant-server/commodity/applyBatch";
    // 订单查询接口
    public static String ORDER_QUERY = SERVER + "/proxyApi/msd-merchant-server/commodity/orderList";
    // 订单发货接口
    public static String ORDER_SEND = SERVER + "/proxyApi/msd-merchant-server/commodity/deliver";
    // 用户信息查询接口
    public static String USER_INFO = SERVER + "/proxyApi/msd-merchant-server/user/userInfo";
    // 店铺信息维护接口
    public static String USERINFO_MODIFY = SERVER + "/proxyApi/msd-merchant-server/user/maintain";
    // 手机号更换接口
    public static String PHONE_CHANGE = SERVER + "/proxyApi/msd-merchant-server/user/changePhone";
    // 密码更换接口
    public static String PWD_CHANGE = SERVER + "/proxyApi/msd-merchant-server/user/modifyPwd";
    // 二维码列表查询接口
    public static String QRCODE_LIST = SERVER + "/proxyApi/msd-merchant-server/commodity/applyList";
    // 包装方式查询列表
    public static String PAPERTYPE_LIST = SERVER + "/proxyApi/msd-merchant-server/commodity/package/list";


}
