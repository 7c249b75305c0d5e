/*
 * Runs the three home-screen requests (main books, ads and the student's basic info), each as an
 * HTTP POST through HttpUtils to a URL built from an action tag such as getMainBooks&. Each reply
 * arrives as a JsonHashMapUtils map. Its success flag picks between presenter.success and
 * presenter.failed, and both are called with the same tag first so the receiver can tell the
 * replies apart. A transport failure calls failed(0) instead. The presenter is the only shared
 * state, and destroy clears it, so every callback checks it for null before reporting.
 */
package cn.telravan.xs.user4store.presenter.home;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.assisutils.JsonExtensionUtils;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.bean.AdInfo;
import cn.telravan.xs.user4store.bean.BookInfo;
import cn.telravan.xs.user4store.bean.UserSchoolBasicInfo;
import cn.telravan.xs.user4store.connect.ConnectParams;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.connect.UrlConstans;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds no per-request state, so nothing here stops the three requests from running at once, and
 * each one reports through the presenter on its own.
 */
public class HomeModelImpl implements HomeModel {

    /**
     * Receives every result. It is set once in the constructor and cleared by destroy; after that,
     * replies that still arrive are parsed but their results are dropped.
     */
    private HomePresenter presenter;

    /**
     * The presenter is kept by reference; HomePresenterImpl passes itself here.
     */
    public HomeModelImpl(HomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reads three book lists, rbookList, sbookList and rybookList, from the first element of data
     * and hands them to the presenter in that order as BookInfo lists. For example, data holding
     * one element with two rbookList entries and no sbookList or rybookList gives
     * success("getMainBooks&", a two-book list, an empty list, an empty list), so the receiver
     * gets an array of four values.
     */
    @Override
    public void getMainBooks() {
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getMainBooks&"),
                ConnectParams.getMainbooksParams(), new JsonExtensionUtils() {
                    @Override
                    public void onSuccess(JsonHashMapUtils map) {
                        super.onSuccess(map);
                        // A reply with success false is not searched for data; it goes straight to
                        // failed with the server's tips.
                        if(map.getBoolean("success")){
                            // data is expected as a list of maps; only its first element is read
                            // and any further elements are ignored.
                            ArrayList<JsonHashMapUtils> list = (ArrayList<JsonHashMapUtils>) map.get("data");
                            if(list != null && list.size()>0){
                                ArrayList<JsonHashMapUtils>  rbookList = (ArrayList<JsonHashMapUtils> ) list.get(0).get("rbookList");
                                ArrayList<JsonHashMapUtils>  sbookList = (ArrayList<JsonHashMapUtils> ) list.get(0).get("sbookList");
                                ArrayList<JsonHashMapUtils>  rybookList = (ArrayList<JsonHashMapUtils> ) list.get(0).get("rybookList");
                                // A list the reply leaves out reads as empty.
                                if(rbookList == null){ rbookList = new ArrayList<>(); }
                                if(sbookList == null){ sbookList = new ArrayList<>(); }
                                if(rybookList == null){ rybookList = new ArrayList<>(); }
                                // Fresh BookInfo lists are built in the same order as their source
                                // lists, one entry per JSON object, with each field defaulting to
                                // an empty string when its key is absent.
                                ArrayList<BookInfo> rlist = new ArrayList<>();
                                ArrayList<BookInfo> slist = new ArrayList<>();
                                ArrayList<BookInfo> rylist = new ArrayList<>();
                                for (JsonHashMapUtils rbook : rbookList) {
                                    BookInfo bookInfo = new BookInfo();
                                    bookInfo.bookName =  rbook.getString("bookName","");
                                    bookInfo.bookId =  rbook.getString("bookId","");
                                    bookInfo.bookUrl =  rbook.getString("bookUrl","");
                                    bookInfo.coverImg =  rbook.getString("coverImg","");
                                    bookInfo.price =  rbook.getString("pricce","");
                                    bookInfo.salePrice =  rbook.getString("salePrice","");
                                    rlist.add(bookInfo);
                                }
                                for (JsonHashMapUtils sbook : sbookList) {
                                    BookInfo bookInfo = new BookInfo();
                                    bookInfo.bookName =  sbook.getString("bookName","");
                                    bookInfo.bookId =  sbook.getString("bookId","");
                                    bookInfo.bookUrl =  sbook.getString("bookUrl","");
                                    bookInfo.coverImg =  sbook.getString("coverImg","");
                                    bookInfo.price =  sbook.getString("pricce","");
                                    bookInfo.salePrice =  sbook.getString("salePrice","");
                                    slist.add(bookInfo);
                                }
                                for (JsonHashMapUtils rybook : rybookList) {
                                    BookInfo bookInfo = new BookInfo();
                                    bookInfo.bookName =  rybook.getString("bookName","");
                                    bookInfo.bookId =  rybook.getString("bookId","");
                                    bookInfo.bookUrl =  rybook.getString("bookUrl","");
                                    bookInfo.coverImg =  rybook.getString("coverImg","");
                                    bookInfo.price =  rybook.getString("pricce","");
                                    bookInfo.salePrice =  rybook.getString("salePrice","");
                                    rylist.add(bookInfo);
                                }
                                // The three lists always reach the presenter non-null, in the
                                // order rlist, slist, rylist, which is the order the receiver has
                                // to unpack them from the argument array.
                                if(presenter!=null){
                                    presenter.success("getMainBooks&",rlist,slist,rylist);
                                }
                            }else if(presenter!=null){
                                // No data: three empty lists, so the view shows its no-books tip.
                                presenter.success("getMainBooks&",new ArrayList<BookInfo>(),new ArrayList<BookInfo>(),new ArrayList<BookInfo>());
                            }
                        }else{
                            if(presenter!=null){
                                // Server-reported failure: the tag plus the tips text, which is
                                // empty when the reply has none, goes to the varargs failed.
                                presenter.failed("getMainBooks&",map.getString("tips",""));
                            }
                        }
                    }
                    // Transport or HTTP failure: the int literal 0 selects the failed(int)
                    // overload over failed(Object...), so the receiver gets a bare code with no
                    // action tag.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if(presenter!=null){
                            presenter.failed(0);
                        }
                    }
                });
    }

    /**
     * Posts the paging values and the shop and store ids through ConnectParams. It turns the
     * adList under the first data element into AdInfo entries that hold only picPath and url.
     */
    @Override
    public void getAdList(int page, int rows, String shopId, String storeId) {
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getAdList&"),
                ConnectParams.getAdListParams(page, rows, shopId, storeId), new JsonExtensionUtils() {
                    @Override
                    public void onSuccess(JsonHashMapUtils map) {
                        super.onSuccess(map);
                        if(map.getBoolean("success")){
                            ArrayList<JsonHashMapUtils> data = (ArrayList<JsonHashMapUtils>) map.get("data");
                            // The ads are read from the adList of the first data element, if any.
                            ArrayList<JsonHashMapUtils> adList = data != null && data.size() > 0 ? (ArrayList<JsonHashMapUtils>) data.get(0).get("adList") : null;
                            // The list is created even when nothing is parsed, so a successful
                            // reply with no data or an empty adList still reaches success with an
                            // empty list rather than failed. For example, data = [] gives adList
                            // null and success("getAdList&", []).
                            ArrayList<AdInfo> adInfoArrayList = new ArrayList<>();
                            if(adList!=null&&adList.size()>0){
                                for (int i=0;i<adList.size();i++){
                                    AdInfo adInfo = new AdInfo();
                                    adInfo.picPath = adList.get(i).getString("picPath");
                                    adInfo.url = adList.get(i).getString("url");
                                    adInfoArrayList.add(adInfo);
                                }
                            }
                            // Reported as one list after the loop, in the order the reply gives.
                            if(presenter!=null){
                               presenter.success("getAdList&",adInfoArrayList);
                            }
                        }else{
                           if(presenter!=null){
                               presenter.failed("getAdList&",map.getString("tips",""));
                           }
                        }
                    }
                    // Same failure path as getMainBooks: failed(0) with no tag.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if(presenter!=null){
                            presenter.failed(0);
                        }
                    }
                });
    }
    /**
     * Fetches the student's class, course, school, grade and area fields from the first data
     * element. It fills a UserSchoolBasicInfo with them and also stores six of them in the
     * user_ems preferences.
     */
    @Override
    public void getCustomerInfo() {
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getCustomerBasicsInfo&"),
                ConnectParams.getUserSchoolInfoParams(), new JsonExtensionUtils() {
                    @Override
                    public void onSuccess(JsonHashMapUtils map) {
                        super.onSuccess(map);
                        if(map.getBoolean("success")){
                            ArrayList<JsonHashMapUtils> data = (ArrayList<JsonHashMapUtils>) map.get("data");
                            // Built before the data check, so an empty or missing data list still
                            // yields success with an object whose fields keep their defaults, and
                            // nothing is saved.
                            UserSchoolBasicInfo userSchoolBasicInfo = new UserSchoolBasicInfo();
                            if(data!=null&&data.size()>0){
                                // courseList is read as one string and stored as courses.
                                userSchoolBasicInfo.courses = data.get(0).getString("courseList");
                                userSchoolBasicInfo.classId = data.get(0).getString("classId");
                                userSchoolBasicInfo.courseName = data.get(0).getString("courseName");
                                userSchoolBasicInfo.schoolName = data.get(0).getString("schoolName");
                                userSchoolBasicInfo.gradeName = data.get(0).getString("gradeName");
                                userSchoolBasicInfo.schoolId = data.get(0).getString("schoolId");
                                userSchoolBasicInfo.gradeCode = data.get(0).getString("gradeCode");
                                userSchoolBasicInfo.areaCode = data.get(0).getString("areaCode");
                                userSchoolBasicInfo.areaCodeCounty = data.get(0).getString("areaCodeCounty");

                                //保存对应数据准备更新
                                SharedPrefenceUtils.save2String("user_ems", "classId", data.get(0).getString("classId"));
                                // Together with classId above, only six keys are persisted:
                                // classId, courses, schoolName, gradeName, schoolId and gradeCode.
                                // courseName, areaCode and areaCodeCounty live only on the
                                // returned object.
                                SharedPrefenceUtils.save2String("user_ems", "courses", data.get(0).getString("courseList"));
                                SharedPrefenceUtils.save2String("user_ems", "schoolName", data.get(0).getString("schoolName"));
                                SharedPrefenceUtils.save2String("user_ems", "gradeName", data.get(0).getString("gradeName"));
                                SharedPrefenceUtils.save2String("user_ems", "schoolId", data.get(0).getString("schoolId"));
                                SharedPrefenceUtils.save2String("user_ems", "gradeCode", data.get(0).getString("gradeCode"));
                            }
                            // Reported under the tag getCustomerBasicsInfo&, which differs from
                            // the method name.
                            if(presenter!=null){
                                presenter.success("getCustomerBasicsInfo&",userSchoolBasicInfo);
                            }
                        }else{
                            if(presenter!=null){
                                presenter.failed("getCustomerBasicsInfo&",map.getString("tips",""));
                            }
                        }
                    }
                    // Transport failure again reports only failed(0).
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if(presenter!=null){
                            presenter.failed(0);
                        }
                    }
                });
    }

    @Override
    public void cancelNetWork() {

    }
    @Override
    public void destroy() {
       // Only detaches the presenter. Requests already posted still complete and are parsed, but
       // their results are no longer delivered.
       presenter =  null;
    }
}
