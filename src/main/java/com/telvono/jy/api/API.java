/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, with one abstract method per
 * request and a relative path resolved against BASE_URL. Annotations on each parameter decide
 * where its argument goes: the query string, a URL-encoded form body, or a raw request body. Most
 * methods return either an Observable of the shared HttpResult wrapper, which needs an RxJava call
 * adapter and a JSON converter registered on the Retrofit instance, or a lazy Call of ResponseBody
 * whose bytes the caller decodes itself. No state is kept here; every request is built by the
 * proxy Retrofit generates.
 */
package com.telvono.jy.api;

import com.telvono.jy.bean.AddressVo;
import com.telvono.jy.bean.ClassJoin;
import com.telvono.jy.bean.ClassVideoBean;
import com.telvono.jy.bean.CollectBody;
import com.telvono.jy.bean.CommentEntity;
import com.telvono.jy.bean.CouponBodyVo;
import com.telvono.jy.bean.CourseBean;
import com.telvono.jy.bean.CourseDetailVo;
import com.telvono.jy.bean.CourseDetailsData;
import com.telvono.jy.bean.CourseListEntity;
import com.telvono.jy.bean.CreateOrderEntity;
import com.telvono.jy.bean.FileBean;
import com.telvono.jy.bean.ImVerifyInfoVo;
import com.telvono.jy.bean.LearnClassifyEntity;
import com.telvono.jy.bean.LoginBean;
import com.telvono.jy.bean.MineCourseEntity;
import com.telvono.jy.bean.OrderDetailVo;
import com.telvono.jy.bean.OrderListBean;
import com.telvono.jy.bean.RecentlyWatchBody;
import com.telvono.jy.bean.RechargeVo;
import com.telvono.jy.bean.RecommendCourseEntity;
import com.telvono.jy.bean.ShopCartEntity;
import com.telvono.jy.bean.UpImageBean;
import com.telvono.jy.bean.UserInfoBean;
import com.telvono.jy.bean.WalletVo;
import com.telvono.jy.http.HttpResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Obtain an implementation through Retrofit's create method; calling a method only builds the
 * request, and an Observable sends it on each subscription while a Call sends it on execute or
 * enqueue.
 */
public interface API {
    /**
     * Interface constants are implicitly public static final. Retrofit rejects a base URL whose
     * path lacks a trailing slash, and relative paths such as login are appended after it.
     */
    String BASE_URL = "https://www.edu-platform.example/";

    /**
     * Form-encoded POST: a null String argument drops that pair from the body rather than sending
     * an empty value, so all three should be set for a login.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<HttpResult<LoginBean>> loginBy(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("contry_code") String contry_code);

    /**
     * The Void data type means callers learn success or failure only from the HttpResult envelope,
     * not from any payload.
     */
    @FormUrlEncoded
    @POST("register")
    Observable<HttpResult<Void>> register(@Field("name") String name,
                                          @Field("phone") String phone,
                                          @Field("org_key") String org_key,
                                          @Field("password") String password,
                                          @Field("code") String code,
                                          @Field("contry_code") String contry_code);

    /**
     * Shares phone, type and contry_code with verifySms, which adds the code field on top of the
     * same three.
     */
    @FormUrlEncoded
    @POST("sendSms")
    Observable<HttpResult<Void>> sendSmsBy(@Field("phone") String phone,
                                           @Field("type") String type,
                                           @Field("contry_code") String contry_code);

    @FormUrlEncoded
    @POST("verifySms")
    Observable<HttpResult<Void>> verifySms(@Field("phone") String phone,
                                    @Field("type") String type,
                                    @Field("code") String code,
                                    @Field("contry_code") String contry_code);

    /**
     * Resets the password through the retrieve path using phone, SMS code and country code, with
     * no old password, unlike modifyPwd.
     */
    @FormUrlEncoded
    @POST("retrieve")
    Observable<HttpResult<Void>> asyncModifyPwd(@Field("phone") String phone,
                                                @Field("password") String password,
                                                @Field("code") String code,
                                                @Field("contry_code") String contry_code);

    /**
     * new is a Java keyword, so the parameter is named _new while the form field keeps the name
     * new; the result is an unparsed body the caller must decode.
     */
    @FormUrlEncoded
    @POST("user/editpwd")
    Call<ResponseBody> modifyPwd(@Field("old") String old, @Field("new") String _new);

    @GET("vod/categorys")
    Observable<HttpResult<List<LearnClassifyEntity>>> getSubjectClassifyList();

    /**
     * Null String arguments are left off the URL, while the int page and recommend are always
     * sent; for example page 1, null category and classif ids, search "java" and recommend 0 give
     * vod/lessons?page=1&search=java&recommend=0.
     */
    @GET("vod/lessons")
    Observable<HttpResult<CourseListEntity>> getCourseListData(@Query("page") int page,
                                                               @Query("category_id") String category_id,
                                                               @Query("classif_id") String classif_id,
                                                               @Query("search") String search,
                                                               @Query("recommend") int recommend);

    @GET("vod/user/wallet ")
    Observable<HttpResult<WalletVo>> getWallet();

    @GET("vod/recharge/types")
    Observable<HttpResult<List<RechargeVo>>> getRechargeList();

    @FormUrlEncoded
    @POST("vod/user/recharge")
    Observable<HttpResult<String>> recharge(@Field("type") String type,
                                            @Field("money") String money,
                                            @Field("pay_type") String pay_type,
                                            @Field("coupon_id") String coupon_id);

    /**
     * Same endpoint and id as getLessonDetail; the two differ only in the class the JSON data is
     * converted into.
     */
    @GET("vod/lesson/info")
    Observable<HttpResult<CourseDetailsData>> getCourseDetailsData(@Query("id") int id);

    @GET("vod/lesson/info")
    Observable<HttpResult<CourseDetailVo>> getLessonDetail(@Query("id") int id);

    @GET("vod/classifs")
    Observable<HttpResult<List<LearnClassifyEntity>>> getCourseClassifyList(@Query("category_id") int id);

    @GET("vod/comments")
    Observable<HttpResult<CommentEntity>> getCommentListData(@Query("lesson_id") int lessonId,
                                                             @Query("page") int page);

    @GET("vod/shipaddrs")
    Observable<HttpResult<List<AddressVo>>> getAddressList();

    /**
     * Paged list: the page number is always sent because int cannot be null.
     */
    @GET("vod/shopcards")
    Observable<HttpResult<ShopCartEntity>> getShopCartListData(@Query("page") int page);

    @FormUrlEncoded
    @POST("vod/shopcard/add")
    Observable<HttpResult<Void>> joinShopCart(@Field("lesson_id") int lessonId);

    @FormUrlEncoded
    @POST("vod/collect/add")
    Observable<HttpResult<Void>> collectCourse(@Field("lesson_id") int lesson_id);

    /**
     * Retrofit expands an array field into one pair per element, so ids 3 and 5 become
     * cart_ids[]=3&cart_ids[]=5, with the brackets URL-encoded; an empty array adds no pair.
     */
    @FormUrlEncoded
    @POST("vod/shopcard/delete")
    Observable<HttpResult<Void>> deleteShopCart(@Field("cart_ids[]") int[] cart_id);

    /**
     * is_main is an int and so is always present in the form, while a null name, phone, area or
     * addr is dropped.
     */
    @FormUrlEncoded
    @POST("vod/shipaddr/add")
    Observable<HttpResult<Void>> addAddress(@Field("name") String name,
                                            @Field("phone") String phone,
                                            @Field("area") String area,
                                            @Field("addr") String addr,
                                            @Field("is_main") int is_main);


    @FormUrlEncoded
    @POST("vod/shipaddr/delete")
    Observable<HttpResult<Void>> deleteAddress(@Field("id") int id);

    /**
     * Same fields as addAddress plus the id of the address to change.
     */
    @FormUrlEncoded
    @POST("vod/shipaddr/edit")
    Observable<HttpResult<Void>> modifyAddress(@Field("id") int id,
                                               @Field("name") String name,
                                               @Field("phone") String phone,
                                               @Field("area") String area,
                                               @Field("addr") String addr,
                                               @Field("is_main") int is_main);

    /**
     * lesson_ids is sent as repeated lesson_ids[] pairs, but cart_ids is a single String field, so
     * any list of cart ids has to be encoded into that one string by the caller; ship_id and
     * coupon_id are always sent.
     */
    @FormUrlEncoded
    @POST("vod/order/create")
    Observable<HttpResult<CreateOrderEntity>> createOrder(@Field("lesson_ids[]") int[] lesson_ids,
                                                          @Field("ship_id") int ship_id,
                                                          @Field("coupon_id") int coupon_id,
                                                          @Field("cart_ids") String cart_ids);

    /**
     * Both identifiers travel as plain strings in the form body.
     */
    @FormUrlEncoded
    @POST("vod/order/pay")
    Observable<HttpResult<Void>> paymentOrder(@Field("order_seq_no") String order_seq_no,
                                              @Field("order_nos") String order_nos);

    /**
     * A null type or search is omitted from the query; page is always included.
     */
    @GET("vod/orders")
    Observable<HttpResult<OrderListBean>> getOrderByType(@Query("type") String type,
                                                         @Query("page") int page,
                                                         @Query("search") String search);

    /**
     * default is a Java keyword, so the parameter is defaultX while the form field is still named
     * default.
     */
    @FormUrlEncoded
    @POST("vod/order/updateaddr")
    Observable<HttpResult<Void>> modifyOrderAddress(@Field("order_id") String order_id,
                                                    @Field("addr_id") String addr_id,
                                                    @Field("default") String defaultX);


    @FormUrlEncoded
    @POST("vod/order/delete")
    Observable<HttpResult<Void>> delOrderById(@Field("id") String id);

    /**
     * The images list becomes one images[] pair per element, and a null list or null pid omits
     * that field; score is always sent.
     */
    @FormUrlEncoded
    @POST("vod/comment/send")
    Observable<HttpResult<Void>> issueComment(@Field("lesson_id") String lesson_id,
                                              @Field("score") int score,
                                              @Field("content") String content,
                                              @Field("images[]") ArrayList<String> images,
                                              @Field("pid") String pid);

    /**
     * Both ids are primitives, so each save request carries both fields.
     */
    @FormUrlEncoded
    @POST("vod/history/save")
    Observable<HttpResult<Void>> saveWatchRecord(@Field("lesson_id") int lesson_id,
                                                 @Field("vod_id") int vod_id);

    /**
     * page and page_size are both sent, for example page 2 with page_size 20 gives
     * vod/history?page=2&page_size=20.
     */
    @GET("vod/history")
    Observable<HttpResult<RecentlyWatchBody>> getRecentlyWatchList(@Query("page") int page,
                                                                   @Query("page_size") int page_size);

    @FormUrlEncoded
    @POST("vod/history/delete")
    Observable<HttpResult<Void>> deleteHistory(@Field("history_id") String history_id);

    /**
     * Expands like deleteShopCart, one ids[] pair per element.
     */
    @FormUrlEncoded
    @POST("vod/collect/delete")
    Observable<HttpResult<Void>> cancelCollectCourse(@Field("ids[]") int[] ids);

    /**
     * Returns a bare list inside HttpResult rather than a paged body object, though a page
     * parameter is still sent.
     */
    @GET("vod/lesson/my")
    Observable<HttpResult<List<MineCourseEntity>>> getMineCourseListData(@Query("classification_id") int classification_id,
                                                                         @Query("page") int page);

    /**
     * Same paging pair as getRecentlyWatchList and getCouponList.
     */
    @GET("vod/collects")
    Observable<HttpResult<CollectBody>> getCollectList(@Query("page") int page,
                                                       @Query("page_size") int page_size);

    @GET("vod/coupons")
    Observable<HttpResult<CouponBodyVo>> getCouponList(@Query("page") int page,
                                                       @Query("page_size") int page_size);

    @GET("vod/order/info")
    Observable<HttpResult<OrderDetailVo>> getOrderDetail(@Query("id") int id);

    @GET("vod/lesson/recommend")
    Observable<HttpResult<List<RecommendCourseEntity>>> getRecommendCourseListData();

    @GET("user/info")
    Observable<HttpResult<UserInfoBean>> getUserInfo();

    /**
     * The RequestBody is sent unchanged, with its own media type as the Content-Type header.
     */
    @POST("user/avatar")
    Call<ResponseBody> editUserAvatar(@Body RequestBody requestBody);

    @POST("up/image")
    Observable<HttpResult<UpImageBean>> upImage(@Body RequestBody requestBody);

    /**
     * Same path as upFile; this variant returns the raw body instead of parsing it into HttpResult
     * of FileBean.
     */
    @POST("up/file")
    Call<ResponseBody> file(@Body RequestBody body);

    /**
     * A MultipartBody is a RequestBody, so its multipart content type and boundary come from the
     * body the caller built.
     */
    @POST("file/upFile")
    Call<ResponseBody> upFileSingle(@Body MultipartBody body);

    @POST("up/file")
    Observable<HttpResult<FileBean>> upFile(@Body RequestBody requestBody);

    /**
     * Every field is a String, so any null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("user/edit")
    Call<ResponseBody> editUserInfo(@Field("name") String name,
                                    @Field("sex") String sex,
                                    @Field("content") String content,
                                    @Field("birthday") String birthday,
                                    @Field("address") String address);

    /**
     * 应用程序检查更新
     */
    @GET("checkVersion")
    Call<ResponseBody> getAppVersion();


    /**
     * No parameters; the caller reads the raw response body.
     */
    @GET("agreement")
    Call<ResponseBody> getAgreement();

    @GET("privacy")
    Call<ResponseBody> getPrivacyPolicy();

    /**
     * Unlike the other Observable methods, this one emits the raw ResponseBody without the
     * HttpResult wrapper.
     */
    @GET("test/url")
    Observable<ResponseBody> testRx();

    @GET("class/searchPublicCourse")
    Call<ResponseBody> asyncSearchPublicCourse(@Query("key") String key);

    /**
     * Posts the same key parameter that asyncSearchPublicCourse sends as a query.
     */
    @FormUrlEncoded
    @POST("class/joinPublicCourse")
    Call<ResponseBody> asyncJoinPublicCourse(@Field("key") String key);

    /**
     * Every argument is a String, so paging values are passed as text and any null one is dropped
     * from the URL.
     */
    @GET("class/userList")
    Call<ResponseBody> userList(@Query("cid") String cid,
                                @Query("role") String role,
                                @Query("page") String page,
                                @Query("size") String size,
                                @Query("key") String key);

    /**
     * Same cid, type and value field set as classUpdate, sent to a different path.
     */
    @FormUrlEncoded
    @POST("class/updateUser")
    Call<ResponseBody> updateUser(@Field("cid") String cid,
                                  @Field("type") String type,
                                  @Field("value") String value);

    @GET("class/course/cameraList")
    Call<ResponseBody> cameraList();

    /**
     * All fields are strings, so start time and duration are sent in whatever text form the caller
     * supplies.
     */
    @FormUrlEncoded
    @POST("class/course/create")
    Call<ResponseBody> create(@Field("cid") String cid,
                              @Field("name") String name,
                              @Field("starttime") String starttime,
                              @Field("time") String time,
                              @Field("camera") String camera);

    @GET("class/course/info")
    Call<ResponseBody> getCameraData(@Query("cid") String cid);

    @FormUrlEncoded
    @POST("class/report")
    Call<ResponseBody> report(@Field("content") String content,
                              @Field("cid") String cid,
                              @Field("type") String type);

    @POST("class/updateAvatar")
    Call<ResponseBody> updateAvatar(@Body RequestBody requestBody);

    /**
     * Overloaded with the String-cid classInfo; both hit class/info and differ only in how the
     * caller supplies the id.
     */
    @GET("class/info")
    Call<ResponseBody> classInfo(@Query("cid") int cid);

    /**
     * The leading slash makes Retrofit resolve this path from the host root; with a root-only base
     * URL it reaches the same endpoint as getMyClassList, which returns the raw body instead.
     */
    @GET("/class/course/mylist")
    Observable<HttpResult<CourseBean>> courseList(@Query("page") int page,
                                                  @Query("size") int size,
                                                  @Query("type") int type);

    @GET("class/course/mylist")
    Call<ResponseBody> getMyClassList(@Query("page") int page,
                                      @Query("size") int size,
                                      @Query("type") int type);

    @GET("class/info")
    Call<ResponseBody> classInfo(@Query("cid") String cid);

    @GET("class/course/files")
    Call<ResponseBody> classFiles(@Query("cid") int cid);

    /**
     * cid and type are Strings and can be omitted with null, while page and size are always sent.
     */
    @GET("class/course/list")
    Call<ResponseBody> list(@Query("cid") String cid,
                            @Query("page") int page,
                            @Query("size") int size,
                            @Query("type") String type);

    @GET("class/course/studentlist")
    Call<ResponseBody> getClassDetail(@Query("cid") String cid);

    /**
     * Both dates are forwarded as given, and a null one is omitted from the query.
     */
    @GET("class/course/calendar")
    Call<ResponseBody> getClassCourse(@Query("startDate")String startDate,
                                      @Query("endDate")String endDate);

    @GET("class/course/recordVideo")
    Observable<HttpResult<ClassVideoBean>> recordVideo(@Query("cid") int cid);

    /**
     * Paging is passed as ints here, unlike userList and workList which take strings.
     */
    @GET("class/list")
    Call<ResponseBody> classList(@Query("page") int page,
                                 @Query("size") int size);

    @FormUrlEncoded
    @POST("class/update")
    Call<ResponseBody> classUpdate(@Field("cid") String cid,
                                   @Field("type") String type,
                                   @Field("value") String value);

    @GET("class/course/report")
    Call<ResponseBody> courseReport(@Query("cid") int cid);

    /**
     * Same path as courseReport but takes cid as text and adds a second query parameter named
     * Authorization; a null value for either is left off the URL.
     */
    @GET("class/course/report")
    Call<ResponseBody> asyncGetClassReport(@Query("cid") String cid,
                                           @Query("Authorization") String Authorization);

    /**
     * cid is always sent; the joined-class data arrives parsed as ClassJoin inside HttpResult.
     */
    @FormUrlEncoded
    @POST("class/course/join")
    Observable<HttpResult<ClassJoin>> classJoin(@Field("cid") int cid);

    @GET("class/course/createPreview")
    Call<ResponseBody> createPreview(@Query("cid") String cid);

    /**
     * upWorkLibrary sends the same three fields plus the id of the entry to update.
     */
    @FormUrlEncoded
    @POST("work/addWorkLibrary")
    Call<ResponseBody> addWorkLibrary(@Field("title") String title,
                                      @Field("media") String media,
                                      @Field("content") String content);

    @FormUrlEncoded
    @POST("work/upWorkLibrary")
    Call<ResponseBody> upWorkLibrary(@Field("id") String id,
                                     @Field("title") String title,
                                     @Field("media") String media,
                                     @Field("content") String content);

    @GET("work/getLibraryInfo")
    Call<ResponseBody> getLibraryInfo(@Query("id") String id);

    @GET("work/getLibraryList")
    Call<ResponseBody> getLibraryList();

    /**
     * All five query values are strings; a null sort or filter is simply not sent.
     */
    @GET("work/workList")
    Call<ResponseBody> workList(@Query("cid") String cid,
                                @Query("page") String page,
                                @Query("size") String size,
                                @Query("sort") String sort,
                                @Query("filter") String filter);

    /**
     * scoringType and isPublic are ints and so always appear in the form; the String fields drop
     * out when null.
     */
    @FormUrlEncoded
    @POST("work/pushWork")
    Call<ResponseBody> pushWork(@Field("title") String title,
                                @Field("endTime") String endTime,
                                @Field("content") String content,
                                @Field("cid") String cid,
                                @Field("scoringType") int scoringType,
                                @Field("isPublic") int isPublic,
                                @Field("media") String media,
                                @Field("ids") String ids);

    @GET("work/workInfo")
    Call<ResponseBody> workInfo(@Query("workId") String workId);

    @FormUrlEncoded
    @POST("work/endWork")
    Call<ResponseBody> endWork(@Field("workId") String workId);


    /**
     * Every field is a String, so a grading request can omit any part, such as audio or scoring,
     * by passing null.
     */
    @FormUrlEncoded
    @POST("work/checkWork")
    Call<ResponseBody> checkWork(@Field("userWork") String userWork,
                                 @Field("content") String content,
                                 @Field("media") String media,
                                 @Field("audio") String audio,
                                 @Field("comment") String comment,
                                 @Field("perfect") String perfect,
                                 @Field("rewrite") String rewrite,
                                 @Field("scoring") String scoring);

    @GET("work/viewWork")
    Call<ResponseBody> viewWork(@Query("userWork") String userWork);

    /**
     * Adds a type field to the workId, content and media set that editWork also uses.
     */
    @FormUrlEncoded
    @POST("work/submitWork")
    Call<ResponseBody> submitWork(@Field("workId") String workId, @Field("content") String content,
                                  @Field("media") String media,
                                  @Field("type") String type);

    /**
     * Overloaded with the four-argument editWork on the same path; this form sends no title field
     * at all.
     */
    @FormUrlEncoded
    @POST("work/editWork")
    Call<ResponseBody> editWork(@Field("workId") String workId, @Field("content") String content,
                                @Field("media") String media);

    @FormUrlEncoded
    @POST("work/editWork")
    Call<ResponseBody> editWork(@Field("workId") String workId,
                                @Field("content") String content,
                                @Field("media") String media,
                                @Field("title") String title);

    @FormUrlEncoded
    @POST("work/removeWork")
    Call<ResponseBody> removeWork(@Field("workId") String workId);

    /**
     * Returns the instant-messaging credentials parsed into ImVerifyInfoVo.
     */
    @GET("im/auth")
    Observable<HttpResult<ImVerifyInfoVo>> getIMAuth();

    @GET("org/getInfo")
    Call<ResponseBody> getInsitutionInfo();

    @GET("org/businessList")
    Call<ResponseBody> getBusinessInfo();

    /**
     * The body is sent unchanged, so its content type comes from the RequestBody the caller built.
     */
    @POST("org/submitInfo")
    Call<ResponseBody> submitInsitutionInfo(@Body RequestBody requestBody);

    /**
     * uid is an int and is always sent, while a null phone or uuid is left out of the query.
     */
    @GET("user/search")
    Call<ResponseBody> searchFriends(@Query("phone") String phone,
                                     @Query("uid") int uid,
                                     @Query("uuid") String uuid);
}
