/*
 * Holds the server address settings and the action query strings, and checkApi joins them into
 * request URLs. The address fields are public and mutable, so changing them redirects every
 * request built afterwards.
 */
package com.evrolix.gamesdk.common.model.net;

/**
 * 接口地址
 */
public class BaseApi {
    /** 默认域名（占位），清单 AW_DOMAIN_NAME 覆盖 */
    public static String AW_DOMAIN_NAME = "https://sdk.evrolix.com";
    /** 1 使用 AW_DOMAIN_NAME，0 使用远程下发的 BASE_API_FROM_HTTPS */
    public static int BASE_API_CHOISE = 1;
    /**
     * Read only when BASE_API_CHOISE is 0, and then used as a raw prefix: the action is appended
     * with no separator.
     */
    public static String BASE_API_FROM_HTTPS = "";

    /** 激活上报 */
    public static final String AW_APP_ACTIVATE = "ac=app_activate";
    /** 登录上报 */
    public static final String AW_LOGIN_ACTIVATE = "ac=login_activate";
    /** 检查更新 */
    public static final String AW_CHECK_UPDATE = "ac=check_update";
    /** 自有渠道登录 */
    public static final String AW_LOGIN = "ac=login";
    /** 融合初始化 */
    public static final String AW_FUSION_INIT = "ac=fusion_init";
    /** 融合登录验证 */
    public static final String AW_FUSION_LOGIN = "ac=fusion_login";
    /** 融合下单 */
    public static final String AW_FUSION_ORDER = "ac=fusion_order";
    /** 查询商品（是否切换 H5 支付） */
    public static final String AW_QUERY_PRODUCT = "ac=query_product";
    /** H5 下单 */
    public static final String AW_PAY_ORDER = "ac=pay_order";
    /** H5 查单 */
    public static final String AW_PAY_STATUS = "ac=pay_status";
    /** 创建角色上报 */
    public static final String AW_ROLE_CREATE = "ac=role_create";
    /** 进入游戏上报 */
    public static final String AW_ROLE_ENTER = "ac=role_enter";
    /** 角色升级上报 */
    public static final String AW_ROLE_LEVEL = "ac=role_level";

    public static String checkApi(String api) {
        // Only 0 selects the remote prefix; any other value uses the domain.
        if (BASE_API_CHOISE == 0) {
            return BASE_API_FROM_HTTPS + api;
        }
        // For example, AW_LOGIN becomes AW_DOMAIN_NAME followed by /common/?ac=login.
        return AW_DOMAIN_NAME + "/common/?" + api;
    }
}
