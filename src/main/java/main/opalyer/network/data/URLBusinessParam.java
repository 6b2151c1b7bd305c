/*
 * Holds relative request paths as string constants. Each path has no leading slash and has a
 * version segment, v1 or v2, in second place.
 */
package main.opalyer.network.data;

public class URLBusinessParam {

    /**
     * 获取游戏评论数
     */
    public static final String GET_GAME_COMMENT_COUNT = "comment/v1/comment/get_game_comment_count";
    /**
     * 获取花的总数
     */
    public static final String GET_BASKET_FLOWER = "user/v2/user/get_basket_flower";

    /**
     * Like its neighbours, this is a compile-time constant, so its text is inlined into the
     * classes that use it.
     */
    public static final String APP_GET_USER_INFO = "user/v2/user/app_get_user_info";

    public static final String ADORN_BADGE_URL = "friend/v2/friend/get_friend_adorn_badge_list";
    /*实名*/
    public static final String REAL_NAME_SYSTEM_LOGIN = "user/v2/ssoext/real_name_system_login";
    public static final String TOKEN_INIT = "user/v2/sso/token_init";
    public static final String USER_QUICK_LOGIN = "user/v2/ssoext/user_quick_login";
    public static final String ACTION_USER_QUICK_BINDING_LOGIN = "user/v2/ssoext/user_quick_binding_login";
}
