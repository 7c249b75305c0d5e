/*
 * Sets up the process at start-up and keeps app-wide state in static fields that other code reads
 * and writes directly. onCreate starts push messaging, creates the coordinate array and user
 * object, and sets up the image loader. It then starts a repeating location client whose listener
 * writes longitude into jingwei[0] and latitude into jingwei[1]. A guest identity lives in the
 * "local_config" preferences: saveGuestInfo creates it when it is absent, and getDefaultUserId
 * reads it back.
 */
package cn.telravan.xs.user4store;

import android.app.Application;
import android.content.Context;

import cn.telravan.xs.user4store.assisutils.LogUtils;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.assisutils.UUIDUtils;
import cn.telravan.xs.user4store.bean.UserInfo;
import cn.telravan.xs.user4store.commonutils.ImageLoaderConfigUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.security.SecureRandom;

public class MyApplication extends Application {
	private static final String TAG="MyApplication";
	public static Context mContext;
	public static Context mCurrentContext;

	/**
	 * Holds 0, 0 from onCreate until the first successful location result.
	 */
	public static double[] jingwei;	
	public static UserInfo userInfo;	
	public static String guestUserID="";
	public static String guestSession="";
	public static String session="";

	public static boolean isDel=false;
	public static int skipActivity=0;
	public static int goodsNum;
	public static boolean isGoodsnumb=false;
	public static boolean isBookDetails=false;
	public static boolean isCreated=false;
	public static boolean isSelect=false;
	public static boolean isTuijian=false;
	public static boolean isResoures=false;
	public static String selectedGradeType="";

	@Override
	public void onCreate() {		
		super.onCreate();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		
		mContext=this;
		jingwei=new double[2];
		userInfo=new UserInfo();
		
		ImageLoaderConfigUtils.initImageLoager();
		
	
		locationClient = new AMapLocationClient(this.getApplicationContext());   
	    locationClient.setLocationOption(getDefaultOption());   
	    // The listener and locationClient are instance fields set at construction, so both exist
	    // by the time onCreate runs.
	    locationClient.setLocationListener(locationListener);   
	    locationClient.startLocation();
	}

	public AMapLocationClient locationClient = null;   
	/**
	 * Requests continuous high-accuracy updates: a new result every 3000 ms, a 30000 ms network
	 * timeout, address data included and cached results allowed.
	 */
	private AMapLocationClientOption getDefaultOption(){
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mOption.setGpsFirst(false);
		mOption.setHttpTimeOut(30000);
		mOption.setInterval(3000);
		mOption.setNeedAddress(true);
		mOption.setOnceLocation(false);
		mOption.setOnceLocationLatest(false);
		// This setter is static, so the HTTP protocol choice applies to every location client in
		// the process, not just this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		mOption.setSensorEnable(false);
		mOption.setWifiScan(true);
		mOption.setLocationCacheEnable(true);
		return mOption;
	}
	
	public AMapLocationListener locationListener = new AMapLocationListener(){
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {

			// A null or failed result leaves the last known coordinates in place.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				jingwei[0]=amapLocation.getLongitude();
				jingwei[1]=amapLocation.getLatitude();
				LogUtils.i("dingwei", "经纬度:"+jingwei[0]+"\t"+jingwei[1]);
			} else {
				LogUtils.i("dingwei", "定位失败" );
			}

		}
	};
	
	/**
	 * @return 返回用户id，如果用户信息为空，则返回默认的guest id
	 */
	public static String getCurrentUserId(){    
        // onCreate assigns a new UserInfo, so the guest fallback below runs only after userInfo
        // has been set to null.
        if (userInfo != null) {
            return userInfo.userId;
        }
        return getDefaultUserId();
    }
	
	/**
	 * 若本地尚无游客账号和密码，则生成并保存
	 */
	public static void saveGuestInfo(){
		String uuid = SharedPrefenceUtils.get8String("local_config", "visitor_uuid", "");
		String pwd = SharedPrefenceUtils.get8String("local_config", "visitor_password", "");
		// If either value is missing, both are regenerated, so an existing uuid is replaced when
		// only the password is absent.
		if (StringUtils.isEmpty(uuid)|| StringUtils.isEmpty(pwd)) {
			uuid="YK" + UUIDUtils.getUUID();
			SharedPrefenceUtils.save2String("local_config","visitor_uuid", uuid);	
			// nextInt(900000) yields 0 to 899999, so the password is always six digits, from
			// 100000 to 999999.
			int password=100000+new SecureRandom().nextInt(900000);
			SharedPrefenceUtils.save2String("local_config", "visitor_password", String.valueOf(password));	
		}
		
	}
	
	public static String getDefaultUserId(){
		// Returns "" until saveGuestInfo has stored a guest id.
		return SharedPrefenceUtils.get8String("local_config", "visitor_uuid", "");
	}
	
	
	public static boolean authentication(){
    	if ("".equals(getCurrentUserId())) {
    		return false;
    	}else {
    		// Both keys default to "", so when neither is stored they compare equal and the result
    		// is true whenever the user id is non-empty.
    		if (SharedPrefenceUtils.get8String("user_ems", "loginId", "")
    				.equals(SharedPrefenceUtils.get8String("user_ems", "mobile", ""))) {
    			return true;
    		}else {
    			return false;
    		}
    	}
        
    }
	
	@Override
	public void onTerminate() {
		LogUtils.i(TAG, "MyApplication onTerminate()");
		super.onTerminate();
	}

}
