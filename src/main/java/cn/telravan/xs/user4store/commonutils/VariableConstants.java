/*
 * Holds app-wide constants: storage paths, preference keys, network settings, payment types and
 * Handler message codes, plus one mutable colour. Every member is static and shared across the
 * process. savePath is fixed once, from the external storage path, when the class loads. Several
 * message codes reuse the same numbers across groups, so a single Handler must not mix codes from
 * different groups.
 */
package cn.telravan.xs.user4store.commonutils;

import android.os.Environment;
import android.support.annotation.ColorInt;

/**
 * 常量与公用变量类
 *
 */
public class VariableConstants {

    /**
     * A compile-time constant, so any code that branches on it is fixed at build time.
     */
    public static final boolean APP_WEBVIEW_DEBUG = true;

    public final static String ROOT_DERECTORY = "xsb";
    public final static String IMAGE_CACHE = "/data/data/cn.telravan.xs.user4store/images/";
    /**
     * Resolves to xsb/Image, and FILE_SAVE_DIRECTORY likewise resolves to xsb/data, both relative
     * names under the root directory name.
     */
    public final static String IMAGE_ACHE_DIRECTORY = ROOT_DERECTORY + "/Image";
    public final static String FILE_SAVE_DIRECTORY = ROOT_DERECTORY + "/data";
    public final static String APP_LOCAL_CONFIG = "local_config";
    public static final String USER_VERSION = "user_version";
    public static final String SESSION = "session";

    public static final String GUIDE_KEY = "guide_key";
    public static final String GUIDE_TABLE = "guide_table";
    public static final String USER_AUTO_LOGIN = "auto_login";

    public static final String UN_REG_USER_ID = "visitor_userId";
    public static final String UN_REG_USER_PW = "visitor_password";
    public static final String UN_REG_USER_UUID = "visitor_uuid";
    public static final String UN_REG_USER_SESSION = "guest_session";

    /**
     * The value is in milliseconds: 10 * 1000 = 10000.
     */
    public static final int TIMEOUT = 10 * 1000;//超时时间为10秒
    //访问网络的参数文件类型
    public static final String NETWORK_GET_PARAMS_MOBILETYPE = "01";

    public static final String USER_EMS = "user_ems";
    public static final String COMMON_EMS = "common_ems";
    public static final String BOOK_EMS = "book_ems";

    public static final String OFF_LINE_USERID = "off_line_id";

    public static final String D_CODE_EXPRESSION = "e.htm?m=";
    //标记当前选中的模块
    public static final String SELECT_FLAF_KFY = "select_flag";

    /**
     * Holds the same text as D_CODE_EXPRESSION, so code that matches either string matches both.
     */
    public static final String PO_CODE_EXPRESSION = "e.htm?m=";
    public static final String CODE_C_GOODS = "c=";
    public static final String CODE_M_GOODS = "m=";
    /** 支付方式 */
    public static final int PAY_BY_ALIPAY = 0;
    public static final int PAY_BY_WEIXIN = 1;
    public static final int PAY_BY_GOLD_COIN = 2;

    /**
     * Unlike its neighbours this field is not final, so any code can change the shared colour at
     * runtime. The value is a packed ARGB int with full alpha.
     */
    @ColorInt
    public static int color_re = 0xff81cda1;

    public static final int CHECK_NETWORK = 1;
    public static final int CHECK_VERSION = 2;
    /**
     * Shares the value 2 with CHECK_VERSION, so a switch on message codes cannot tell the two
     * apart.
     */
    public static final int BACKDATA = 2;

    public final static int SCREN_CHANGE = 0X01;
    /**
     * 文件存放路径
     */
    public static final String savePath = Environment.getExternalStorageDirectory()
            .getPath() + "/updateAPK/";

    /**
     * 文件存放名字
     */
    public static final String saveFileName = savePath + "xsb.apk";

    /**********************************下载状态*********************************/
    public static final int START_DOWNLOAD = 0X03;
    /**
     * The download codes run from 0x03 to 0x08 and overlap the video-upload codes; for example,
     * 0x04 is both DOWNLOADING and UPLOADVIDEO_SUCCESS.
     */
    public static final int DOWNLOADING = 0X04;
    public static final int DOWNLOADED = 0X05;
    public static final int DOWNLOAD_ERROR = 0X06;
    public static final int CONNECT_ERROR = 0X07;
    public static final int CANCEL_DOWNLOAD = 0X08;
    /**********************************下载状态*********************************/


    /**********************************消息中心*********************************/
    public static final int MESSAGE_CHECK = 0X09;
    /**
     * MESSAGE_CHECK, at 0x09, has the same value as UPDATE_TIP.
     */
    public static final int MESSAGE_CLEAR = 0X0A;


    /**********************************视频上传*********************************/
    public static final int MESSAGE_UPCOMPLETEREFRESH = 0X07;
    /**
     * 0x07 and 0x08 repeat the values of CONNECT_ERROR and CANCEL_DOWNLOAD.
     */
    public static final int MESSAGE_DOWNCOMPLETEREFRESH = 0X08;

    public static final int UPLOADVIDEO_PROGRESS = 0X03;
    public static final int UPLOADVIDEO_SUCCESS = 0X04;
    public static final int UPLOADVIDEO_FAILURE = 0X05;
    public static final int UPLOADVIDEO_CANCEL = 0X06;
    /**********************************视频上传*********************************/

    /**********************************  查看更新   *********************************/
    public static final int UPDATE_TIP = 0X09;
    /**********************************  查看更新   *********************************/


}
