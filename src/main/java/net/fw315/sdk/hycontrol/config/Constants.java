/*
 * Shared string and integer constants for the config package: dotted action names, short key
 * names, an image folder path, two request codes and six navigation command codes from 0x10 to
 * 0x15. None of them has behavior of its own. A value only matters in that writer and reader must
 * use the same constant, so changing a value breaks data stored or sent under the old one.
 */
package net.fw315.sdk.hycontrol.config;

public class Constants {
    /**
     * The action names and the COOKIES, COOKIE, URL and MANAGER_USER_VIEW keys are static but not
     * final, so any code can reassign them at runtime and later readers see the new value; every
     * other field here is a final compile-time constant.
     */
    public static String ACTION_GUIDERECEIVER = "net.hy315.hycontrol";
    public static String ACTION_LOGOUT = "net.hy315.hycontrol.Logout";
    public static String ACTION_WECHAT_LOGOUT = "net.hy315.hycontrol.WeChatLogout";
    public static String ACTION_GOTO_HOME_BACK = "net.hy315.hycontrol.gotoHomeBack";
    public static String ACTION_MODIFY_PASSWORD = "net.hy315.hycontrol.change_password";
    public static String ACTION_UPDATE_AVATAR = "net.hy315.hycontrol.update_avatar";
    public static String COOKIES = "cookies";
    public static String COOKIE = "cookie";
    public static String URL = "url";
    /**
     * COOKIES1 differs from COOKIES only by letter case, so the two are separate keys.
     */
    public static final String COOKIES1 = "COOKIES1";
    /**
     * The two request codes, 101 and 102, must stay distinct so that a returned result can be told
     * apart by its code.
     */
    public static final int START_ACTIVITY_PIC = 101;
    public static final int REQUEST_CODE_CHOOSE = 102;
    /**
     * BASE_URL, BASEURL, BASEURL1 and BASEURL2 are four different key strings; "base_url" and
     * "baseurl" never match each other, so use the same one on both sides.
     */
    public static final String BASE_URL = "base_url";
    public static final String BASEURL = "baseurl";
    public static final String BASEURL1 = "baseurl1";
    public static final String BASEURL2 = "baseurl2";
    public static final String LEFTTITLE = "lefttitle";
    public static final String RIGHTTITLE = "righttitle";
    /**
     * 根导航状态
     */
    public static final String SHOW_NAV = "showNav";
    /**
     * 根导航右边切换
     */
    public static final String SHOW_NAV_RIGHT = "showNavRight";
    /**
     * 导航状态
     */
    public static final String NAV_COLOR = "navColor";
    public static final String NAV_RIGHT_ICON = "navRightIcon";
    public static final String NAV_CLOSE_TEXT = "navCloseText";
    public static final String NAV_CLOSE_ICON = "navCloseIcon";
    public static final String NAV_BG_IMAGE = "navImage";
    public static final String NAV_BACK_TEXT = "navBackText";
    public static final String NAV_BACK_ICON = "navBackIcon";
    public static final String NAV_TEXT_COLOR = "navTextColor";
    /**
     * 图片存放路径
     */
    public static final String IMAGE_PATH = "/hy_sdk/images";
    /**
     * 步数
     */
    public static final String STEP_COUNT = "stepCount";
    /**
     * 微信app id
     */
    public static final String WX_APP_ID = "wx_app_id";
    /**
     * 微信登录获取的信息
     */
    public static final String WXTOKEN_KEY = "wxtoken_key";
    /**
     * 微信登录获取的用户信息
     */
    public static final String WXUSERINFO_KEY = "wxuserinfo_key";

    public static final String WX_SECERT = "secert";
    public static final String GOTO_HOME_BACK = "gotoHomeBack";
    public static final String LOG_OUT = "logout";
    public static final String WECHAT_LOGOUT = "WeChatLogout";
    public static final String GO_TO_URL = "go_to_url";
    public static final String GOTO_NATIVE_PAGE = "gotoNativePage";

    public static final String CHANGE_PASSWORD = "changePassword";
    public static final String UPDATE_AVATAR = "updateAvatar";
    public static final String LOADING_ICON = "loading_icon";



    public static String MANAGER_USER_VIEW = "ManagerUserView";

    public static final String SERVER_ADDRESS="server_address";

    /**
     * 设置导航标题
     */
    public static final int SET_NAV_TITLE = 0x10;
    /**
     * 设置右边导航能用
     */
    public static final int SET_NAV_RIGHT_INFO = 0x11;
    /**
     * 设置左边信息能用
     */
    public static final int SET_NAV_LEFT_INFO = 0x12;
    /**
     * 关闭关闭顶部的工具条
     */
    public static final int CLOSE_TOP_NAV = 0x13;
    /**
     * 开启顶部动工具条
     */
    public static final int OPEN_TOP_NAV = 0x14;
    /**
     * 设置导航颜色
     */
    public static final int SET_NAV_COLOR=0x0015;
}
