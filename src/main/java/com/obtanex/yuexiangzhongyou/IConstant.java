/*
 * Holds the server addresses the app calls, grouped in the nested interface LoanServer. Most
 * entries join one of two base host strings with a fixed path, so editing a base string moves
 * every address built from it. A few entries are written out in full instead: the image upload
 * address, the WeChat pay id and the two base hosts themselves. Interface fields are implicitly
 * public static final, and each one here is a constant expression. Java therefore folds the joined
 * strings at compile time and copies them into the classes that read them, so code using a changed
 * value must be recompiled to see it.
 */
package com.obtanex.yuexiangzhongyou;

/********************************
 * @Description : 常量 接口
 */
public interface IConstant {

    /**
     * The endpoints sit in one nested interface so callers write IConstant.LoanServer.NAME. Any
     * class that implements IConstant can also name LoanServer directly.
     */
    interface LoanServer {                                                                          //  服务端
        /**
         * Base host for the main service. Nearly every constant below begins with it, so changing
         * it moves all of those addresses at once. It leaves UPLOAD_IMAGE, APP_ID and the
         * CHINA_STROE_SERVER entries unchanged.
         */
        String CHINA_PETROLEUM_SERVER = "http://app.fuelservice.example";                               //  服务器地址
        String LOGIN = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/loginregister.json";       //   登录
        String GET_VERIFY_CODE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/sendmessagecode.json";        //   获取验证码
        String QUERY_HOME_USER_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/selectindexinfo.json";  //   获取 首页 车辆资产 和 油站周边 信息
        String LONG_RANGE_SEEK = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appreq/findsitepage.html";        //   远程 储值
        String GET_PAY_PAGE_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/paypageinfobysiteinfo_v201.json";   //   获取支付页面信息
        String QUERY_MINE_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/selectpersonalinfo.json";    //   获取 我的信息
        String ORDER_PAY_DEFAULT_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycustomerinfoforpaypage.json";   //   获取 用户支付 默认信息
        String EDIT_MINE_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/updatepersonalinfo.json";     //   修改 我的信息
        /**
         * CHINA_STROE_SERVER is declared further down. The qualified name
         * LoanServer.CHINA_STROE_SERVER is what makes this forward reference legal, since a bare
         * simple name here would not compile. Both fields are compile-time constants, so the
         * joined value already contains the store host and is never built from null.
         */
        String ADDRESS_MANAGER = LoanServer.CHINA_STROE_SERVER + "/zyp-web-onlineshop/addressmanagePage.html";            //   地址管理
        String USER_AGREEMENT = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appreq/loginprotocolpage.html"; //   用户协议
        String GET_PAY_SITE_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/paypagesiteinfo_v201.json";    //   支付页面 的油站信息
        String GET_BEST_DISCOUNT = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querybestcoupon.json"; //   获取最优优惠券
        /**
         * Unlike its neighbours, this value is not a URL and is not built from either base host.
         */
        String APP_ID = "YOUR_WECHAT_APP_ID";                                                   //   微信支付 id
        /**
         * This is the versioned sibling of QUERY_APP_TYPE on the next line. Both stay defined, and
         * each caller picks which path it requests.
         */
        String QUERY_APP_TYPE_V204 = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/queryapppaytypev204.json";   //   获取 可用的 支付方式 v 2.0.4
        String QUERY_APP_TYPE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/queryapppaytype.json";             //   获取 可用的 支付方式
        String ABOUT_PERSONAL_NUMBER = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appreq/personalnumpage.html";     //   关于 个人号介绍页面
        String GET_PAY_RESULT = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/appcallback.json";                 //   获取支付结果
        String GET_HOME_SITE_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querysiteinfo_v201.json";      //   获取油站信息
        String UPDATE_USER_REGISTERID = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/updatecustomedeviceid.json";               //   更新设备号 和 register_id
        String QUERY_USER_CAR_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycustomercar.json";             //   获取 用户 爱车列表
        String QUERY_ALL_CAR_BRAND = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycarandrlist.json";    //   获取所有 汽车品牌
        String ADD_CAR = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/addcustomercar.json";                //   添加 用户车辆
        String EDIT_CAR_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/updatecustomercar.json";                //   编辑 用户车辆
        String DETELE_INVOICE_ADDRESS = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/updatedelflaganddefaultflag.json";           //   删除 用户发票地址
        String GET_CHECK_VERSION_UPDATE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/queryversionmanagerinfo.json";                //   检测版本更新
        String QUERY_DISCOUNT_LIST = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycustomercoupon.json";                         //   获取 优惠券列表
        String QUERY_RECORD_LIST = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/queryinvoicerecordlist.json";             //   获取开票历史列表
        /**
         * GET_PAY_RECORD_V204 further down is a separate path for the same record list. Editing
         * one of them does not change the other.
         */
        String GET_PAY_RECORD = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycustomerorderself.json";               //   获取 支付记录
        String APPLY_INVOICE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/insertinvoicerecord.json";                   //   申请 开票
        String QUERY_SITE_INFO_FOR_INVOICE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querysiteinfoforinvoice.json";          //   申请开票页面 查询的站点信息
        String QUERY_INVOICE_ADDRESS = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycustomerinvoicelist.json";               //   获取 用户发票地址列表
        String ADD_INVOICE_ADDRESS = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/insertcustomerinvoice.json";                    //   添加 用户发票地址
        String QUERY_INVOICE_ADDRESS_DETAIL = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycustomerinvoicebyid.json";       //   获取 个人发票地址详情
        String EDIT_INVOICE_ADDRESS = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/updatecustomerinvoicebyid.json";               //   修改 个人发票地址详情
        String QUERY_WAIT_INVOICE_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/queryinvoicedesforsingle.json";            //   获取 用户提交单条消费记录时需要填写的信息
        String QUERY_WAIT_CON_INVOICE_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/queryinvoicedesformulti.json";          //   获取 用户提交多条消费记录时需要填写的信息
        String QUERY_RECORD_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/queryinvoicerecordbyid.json";                    //   查询历史记录详情
        String GET_PAY_RECORD_V204 = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycustomerorderselfv204.json";              //   获取 支付记录 V2.0.4
        String QUERY_DISCOUNT_DETAIL_INFO = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycustomercoupondetailv101.json";    //   获取 个人可用优惠券详情 v1.0.1
        String STORE_FLAG_IMAGE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appreq/queryonlineshopindex.json";    //   验证在线商城
        String QUERY_HOME_MARQUEE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querysysnoticelist.json";			//   跑马灯公告
        String QUERY_AD = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querybannerlist.json";  //   广告
        String PAY_NOTICE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appreq/noticeforpaypage.html";  //     支付页面提示
        String GET_PAY_RECEIPT = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querycustomerorderbyid.json";             //   获取收据页面内容
        String SHOP_SWITCH = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appreq/queryonlineshopswitch.json";     //   检查 商城开关状态
        String CONFIRM_REFULE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/sureoiloperation.json";     //   确认加油
        /**
         * This is a complete address on its own host. Changing CHINA_PETROLEUM_SERVER does not
         * move it, so it has to be edited separately.
         */
        String UPLOAD_IMAGE = "http://check.fuelservice.example/zyp-mobile-zyzf/appreq/uploadheadimg";     //   上传图片     photo
        String USER_ORDER_NUM = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/ordercountnum.json"; 	//   订单总数(首页)
        String USER_ORDER = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/customerorder_v201.json"; 	//   订单列表
        String USER_SFT_ORDER = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/customerordersheng.json";
        String USER_ORDER_PAY = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/customerorderadvance.json";
        /**
         * Base host for the online store. HOME_PAGE_SHOP, the three order-state pages, SHOP_PAY,
         * SHOP_PAY_RESULT, MINE_INTEGRAL_STORE and ADDRESS_MANAGER above are all built from it.
         */
        String CHINA_STROE_SERVER = "http://shop.fuelservice.example";			//   在线商城服务器地址
        String HOME_PAGE_SHOP = CHINA_STROE_SERVER + "/zyp-web-onlineshop/index.html";
        String PENDING_PAYMENT = CHINA_STROE_SERVER + "/zyp-web-onlineshop/querypaymentorder.html";      //  待付款订单
        String NOT_RECEIVED = CHINA_STROE_SERVER + "/zyp-web-onlineshop/queryrevicedorders.html";     //    待收货
        String ORDER_COMPLETED = CHINA_STROE_SERVER + "/zyp-web-onlineshop/queryOverdorders.html";  //   已完成
        String PROJECT_IDEA = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appreq/projectideapage.html";     //   项目介绍
        /**
         * The store's pay and pay-callback paths live on the store host. They are separate from
         * GET_PAY_RESULT and the other pay paths on the main service host.
         */
        String SHOP_PAY = CHINA_STROE_SERVER + "/zyp-web-onlineshop/onlineshoppay.json";    //   在线商城支付
        String SHOP_PAY_RESULT = CHINA_STROE_SERVER + "/zyp-web-onlineshop/onlineshopappcallback.json";    //   在线商城调用后台方法
        String GET_MINE_INFORM = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/customermsginfo.json";          //   获取 消息
        String UPDATE_INFORM_STATE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/updatecustomermsginfo.json";    //   更新 消息状态
        String DETELE_INFORM_ITEM = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/deletecustomermsginfo.json";    //   批量删除 消息
        String INTEGRAL_RULE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appreq/integralexchangerules.html";    //   获取 积分规则
        String USER_INTEGRAL_LIST = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/queryintegrallist.json";    //   获取 用户积分列表
        String USER_TOTAL_INTEGRAL = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appin/querytotalintegral.json";    //   获取 个人积分总数
        String MINE_INTEGRAL_STORE = CHINA_STROE_SERVER + "/zyp-web-onlineshop/appIntegrationProductList.html";    //   我的积分商城
        String SITE_NOTICE = CHINA_PETROLEUM_SERVER + "/zyp-mobile-zyzf/appreq/siteinstructionspage.html";          //   注意事项
    }
}
