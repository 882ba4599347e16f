package com.calrevia.msd.tool;

/**
 * 类描述：访问的url类
 * 类名称：VisitUrl
 */

public class VisitUrl {
    // 版本信息
    public static String VERSION = "https://api.example/proxyApi/msd-merchant-server/in/version";
    // 获取APP服务信息
    public static String APP_INFO = "https://api.example/proxyApi/msd-merchant-server/in/queryContent";
    // 获取数据字典
    public static String DICTIONARY = "https://api.example/proxyApi/msd-merchant-server/commodity/dictList";
    // 获取省份信息列表
    public static String PROVINCE_LIST = "https://api.example/proxyApi/msd-merchant-server/template/provinceAreaList";
    // 获取验证码
    public static String GET_VERIFYCODE = "https://api.example/proxyApi/msd-merchant-server/in/sendSmsCode";
    // 忘记密码
    public static String PWD_FIND = "https://api.example/proxyApi/msd-merchant-server/in/findPwd";
    // 注册
    public static String REGISTER = "https://api.example/proxyApi/msd-merchant-server/in/save";
    // 登录
    public static String LOGIN = "https://api.example/proxyApi/msd-merchant-server/in/login";
    // 获取商品列表
    public static String PRODUCT_LIST = "https://api.example/proxyApi/msd-merchant-server/commodity/tradeList";
    // 图片上传
    public static String PIC_UPLOAD = "https://api.example/proxyApi/msd-merchant-server/commodity/picture";
    // 获取一级品类
    public static String BIGTYPE = "https://api.example/proxyApi/msd-merchant-server/commodity/category";
    // 运费模板新增接口
    public static String TEMPLATE_ADD = "https://api.example/proxyApi/msd-merchant-server/template/carriageTemplateAdd";
    // 运费模板详情修改接口
    public static String TEMPLATE_MODIFY = "https://api.example/proxyApi/msd-merchant-server/template/carriageTemplateDetailUpdate";
    // 运费模板删除接口
    public static String TEMPLATE_DELETE = "https://api.example/proxyApi/msd-merchant-server/template/carriageTemplateDelete";
    // 运费模板类型查询接口
    public static String TEMPLATE_TYPE = "https://api.example/proxyApi/msd-merchant-server/template/carriageTemplateList";
    // 运费模板详情接口
    public static String TEMPLATE_DETAIL = "https://api.example/proxyApi/msd-merchant-server/template/carriageTemplateDetail";
    // 一级商品品类维护接口
    public static String BIGTYPE_REGISTER = "https://api.example/proxyApi/msd-merchant-server/in/category";
    // 品类维护普通商品的二级品类查询
    public static String SMALLTYPE = "https://api.example/proxyApi/msd-merchant-server/commodity/sort";
    // 商品上架接口
    public static String PRODUCT_PUTAWAY = "https://api.example/proxyApi/msd-merchant-server/commodity/putaway";
    // 商品已售罄接口
    public static String PRODUCT_DOWN = "https://api.example/proxyApi/msd-merchant-server/commodity/sold";
    // 商品维护接口
    public static String PRODUCT_MODIFY = "https://api.example/proxyApi/msd-merchant-server/commodity/maintenance";
    // 商品详情接口
    public static String PRODUCT_DETAIL = "https://api.example/proxyApi/msd-merchant-server/commodity/details";
    // 申请二维码接口
    public static String CODE_APPLY = "https://api.example/proxyApi/msd-merchant-server/commodity/applyBatch";
    // 订单查询接口
    public static String ORDER_QUERY = "https://api.example/proxyApi/msd-merchant-server/commodity/orderList";
    // 订单发货接口
    public static String ORDER_SEND = "https://api.example/proxyApi/msd-merchant-server/commodity/deliver";
    // 用户信息查询接口
    public static String USER_INFO = "https://api.example/proxyApi/msd-merchant-server/user/userInfo";
    // 店铺信息维护接口
    public static String USERINFO_MODIFY = "https://api.example/proxyApi/msd-merchant-server/user/maintain";
    // 手机号更换接口
    public static String PHONE_CHANGE = "https://api.example/proxyApi/msd-merchant-server/user/changePhone";
    // 密码更换接口
    public static String PWD_CHANGE = "https://api.example/proxyApi/msd-merchant-server/user/modifyPwd";
    // 二维码列表查询接口
    public static String QRCODE_LIST = "https://api.example/proxyApi/msd-merchant-server/commodity/applyList";
    // 包装方式查询列表
    public static String PAPERTYPE_LIST = "https://api.example/proxyApi/msd-merchant-server/commodity/package/list";


}
