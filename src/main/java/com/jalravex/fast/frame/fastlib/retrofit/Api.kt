/*
 * Declares the app's HTTP endpoints as one Retrofit service interface: each abstract method maps
 * to a single server path, and a Retrofit instance built elsewhere turns each call into a request
 * resolved against BASE_URL. Every method returns an RxJava Observable, so nothing goes over the
 * wire until the caller subscribes, and the parsed body arrives as the Observable's item or as an
 * error. Most bodies are wrapped in BaseResponse, and paged lists are wrapped again in
 * BaseListResponse, while friends() and downloadFile hand back an unwrapped type. Form posts,
 * query strings, path segments and multipart uploads are chosen per method by annotation.
 * Declaration and certification posts take image references as plain string fields rather than as
 * files.
 */
package com.jalravex.fast.frame.fastlib.retrofit

import com.jalravex.daolib.entity.FriendEntity
import com.jalravex.daolib.entity.UserEntity
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.AccidentDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.AccidentListEntity
import com.jalravex.fast.frame.fastlib.entity.ApplyDataEntity
import com.jalravex.fast.frame.fastlib.entity.BusyIndexEntity
import com.jalravex.fast.frame.fastlib.entity.CertificationInputDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.CheckReportEntity
import com.jalravex.fast.frame.fastlib.entity.ClockInVerificationListEntity
import com.jalravex.fast.frame.fastlib.entity.ClockRecordListEntity
import com.jalravex.fast.frame.fastlib.entity.ConfirmDataEntity
import com.jalravex.fast.frame.fastlib.entity.DangerousDataQueryEntity
import com.jalravex.fast.frame.fastlib.entity.DeclareDangrousEntity
import com.jalravex.fast.frame.fastlib.entity.DeclareFluidHistoryEntity
import com.jalravex.fast.frame.fastlib.entity.DeclareSolidHistoryEntity
import com.jalravex.fast.frame.fastlib.entity.DefaultShipEntity
import com.jalravex.fast.frame.fastlib.entity.DictEntity
import com.jalravex.fast.frame.fastlib.entity.ElectronicPushEntity
import com.jalravex.fast.frame.fastlib.entity.FeedbackEntity
import com.jalravex.fast.frame.fastlib.entity.FluidDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.FluidItemEntity
import com.jalravex.fast.frame.fastlib.entity.FriendsEntity
import com.jalravex.fast.frame.fastlib.entity.GoodsDataEntity
import com.jalravex.fast.frame.fastlib.entity.HomePortEntity
import com.jalravex.fast.frame.fastlib.entity.InfoPublishDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.InfoPublishItemEntity
import com.jalravex.fast.frame.fastlib.entity.LoadTypeEntity
import com.jalravex.fast.frame.fastlib.entity.LocationDistanceEntity
import com.jalravex.fast.frame.fastlib.entity.MaintainRecordEntity
import com.jalravex.fast.frame.fastlib.entity.MapResEntity
import com.jalravex.fast.frame.fastlib.entity.MaritimeRegulationEntity
import com.jalravex.fast.frame.fastlib.entity.MileageEntity
import com.jalravex.fast.frame.fastlib.entity.MyFriendEntity
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.entity.PlatformPushEntity
import com.jalravex.fast.frame.fastlib.entity.PortEntity
import com.jalravex.fast.frame.fastlib.entity.RefuelRecordEntity
import com.jalravex.fast.frame.fastlib.entity.SafeEduEntity
import com.jalravex.fast.frame.fastlib.entity.SeamanDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.SeamanIdConfirmEntity
import com.jalravex.fast.frame.fastlib.entity.SearchMainEntity
import com.jalravex.fast.frame.fastlib.entity.SearchResultDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.SearchResultOutEntity
import com.jalravex.fast.frame.fastlib.entity.ShipChangeHistoryEntity
import com.jalravex.fast.frame.fastlib.entity.ShipDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.ShipEntity
import com.jalravex.fast.frame.fastlib.entity.ShipTypeEntity
import com.jalravex.fast.frame.fastlib.entity.SolidDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.SolidItemEntity
import com.jalravex.fast.frame.fastlib.entity.StationEntity
import com.jalravex.fast.frame.fastlib.entity.TJListEntity
import com.jalravex.fast.frame.fastlib.entity.TJRemindEntity
import com.jalravex.fast.frame.fastlib.entity.TjListStateEntity
import com.jalravex.fast.frame.fastlib.entity.TrackQueryEntity
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.entity.VerifyStationEntity
import com.jalravex.fast.frame.fastlib.entity.VersionEntity
import com.jalravex.fast.frame.fastlib.entity.WeatherEntity

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface Api {

    /**
     * Both roots are evaluated once, when the companion is first accessed, so changing the system
     * property afterwards has no effect on them.
     */
    companion object {
        /**
         * The system property wins whenever it is set, and the literal applies only when
         * getProperty returns null. Every relative path below resolves against this value, so it
         * must end with "/", as the fallback does, or Retrofit refuses it as a base URL. For
         * example, "api/login.json" is appended after the final "/", whereas a path with a leading
         * "/" would resolve from the host root and drop the base's own path segment.
         */
        val BASE_URL = System.getProperty("seaman.base.url") ?: "http://203.0.113.1:8999/dh-biz-marine-web/"
        /**
         * A second root, read from its own system property with the same null fallback rule. None
         * of the relative paths in this interface resolve against it.
         */
        val BASE_MEDIA = System.getProperty("seaman.base.media") ?: "http://203.0.113.1:8888/"
    }

    @FormUrlEncoded
    @POST("api/login.json")
    fun login(
        @Field("phoneNum") phone: String,
        @Field("loginPwd") pwd: String,
        @Field("deviceId") deviceId: String,
        @Field("registrationId") registrationId: String
    ): Observable<BaseResponse<UserEntity>>

    /**
     * A GET with no parameters. Its path lacks the "api/" prefix that login uses, so it resolves
     * directly under the base root.
     */
    @GET("logout.json")
    fun Logout(): Observable<BaseResponse<String>>

    //获取注册验证码
    @FormUrlEncoded
    @POST("api/sendSMS/crewuserRegisterSMS")
    fun getRegisterAuthCode(
        @Field("phoneNum")
        username: String
    ): Observable<BaseResponse<String>>

    /**
     * The wire names differ from the Kotlin names, for example idcard is sent as crewIdnum,
     * truename as crewName and username as phoneNum. Renaming a parameter is harmless, but editing
     * an annotation string changes the form the server receives. Both loginPwd and reloginPwd are
     * posted, and no comparison between them happens here.
     */
    @FormUrlEncoded
    @POST("api/crewuser/register")
    fun register(
        @Field("crewIdnum")
        idcard: String,
        @Field("crewName")
        truename: String,
        @Field("reloginPwd")
        repassword: String,
        @Field("phoneNum")
        username: String,
        @Field("code")
        code: String,
        @Field("loginPwd")
        password: String
    ): Observable<BaseResponse<String>>

    /**
     * Unlike the register code request above, which posts a form field, this one is a GET with the
     * phone number in the query string. The number is therefore URL-encoded into the request line
     * instead of the body.
     */
    @GET("api/sendSMS/crewuserForgetSMS")
    fun getAuthCodeForgetPwd(
        @Query("phoneNum")
        username: String
    ): Observable<BaseResponse<String>>

    /**
     * Follows the register pattern without the identity fields: phoneNum, code, loginPwd and
     * reloginPwd all travel as form fields, and every one is non-null.
     */
    @FormUrlEncoded
    @POST("api/crewuser/forgetMM")
    fun forgetPwd(
        @Field("phoneNum")
        username: String,
        @Field("code")
        code: String,
        @Field("loginPwd")
        password: String,
        @Field("reloginPwd")
        repassword: String
    ): Observable<BaseResponse<String>>

    //我的好友列表
    @GET("base/crewuserFriends/crewuserFriendsList")
    fun friends(): Observable<FriendsEntity>

    //好友新增列表请求
    @GET("base/crewuserFriends/waitingAgreedFriendsList")
    fun addMeFriendList(): Observable<BaseResponse<ArrayList<FriendEntity>>>

    /**
     * The number at the end of the path chooses which dictionary the server returns. Each
     * dictionary method pins one fixed number, so reaching another dictionary needs a new method
     * rather than a parameter. The items are parsed as DictEntity.
     */
    @GET("base/dic/8")
    fun platformPushType(): Observable<BaseResponse<ArrayList<DictEntity>>>

    /**
     * Uses the same dictionary path pattern, but the items are parsed into LoadTypeEntity instead
     * of DictEntity. The JSON must therefore match that type's fields.
     */
    @GET("base/dic/5")
    fun loadType(): Observable<BaseResponse<ArrayList<LoadTypeEntity>>>

    /**
     * Also a dictionary fetch, with its items parsed into TjListStateEntity.
     */
    @GET("base/dic/7")
    fun tjListState(): Observable<BaseResponse<ArrayList<TjListStateEntity>>>

    //通过拒绝好友
    @FormUrlEncoded
    @POST("base/crewuserFriends/addFriends")
    fun agreeOrRefuse(
        @Field("scufId")
        friendId: String,
        @Field("type")
        type: Int
    ): Observable<BaseResponse<String>>

    //添加好友请求
    @FormUrlEncoded
    @POST("base/crewuserFriends/addCrewuserFriends")
    fun addFriend(
        @Field("scuId")
        friendId: String
    ): Observable<BaseResponse<String>>

    //添加时查询好友
    @FormUrlEncoded
    @POST("base/crewuserFriends/seachFriendsList")
    fun addFriendList(
        @Field("phoneNum")
        phoneNum: String
    ): Observable<BaseResponse<ArrayList<FriendEntity>>>

    //获取好友船舶
    @GET("base/crewuserFriends/crewuserFriendsShipList")
    fun friendShips(): Observable<BaseResponse<ArrayList<MyFriendEntity>>>

    //危防品申报（固体）
    @FormUrlEncoded
    @POST("base/orgGoodsPackagedDeclare/addOrgGoodsPackagedDeclare")
    fun declareSolid(
        @Field("shipName")
        shipName: String,
        @Field("nationality")
        nationality: String,
        @Field("departurePort")
        departurePort: String,
        @Field("declarePort")
        declarePort: String,
        @Field("identifier")
        identifier: String,
        @Field("permitDangerousChemicals")
        permitDangerousChemicals: String,
        @Field("declarePortId")
        declarePortId: String,
        @Field("arrivalTime")
        arrivalTime: String,
        @Field("voyageNo")
        voyageNo: String,
        @Field("departureBerth")
        departureBerth: String,
        @Field("loadingTime")
        loadingTime: String,
        @Field("emergencyName")
        emergencyName: String,
        @Field("emergencyPhone")
        emergencyPhone: String,
        @Field("emergencyFax")
        emergencyFax: String,
        @Field("emergencyEmail")
        emergencyEmail: String,
        @Field("master")
        master: String,
        @Field("certificateNo")
        certificateNo: String,
        @Field("shipId")
        shipId: String,
        @Field("orgGoodsPackagedDeclareList")
        items: String,
        @Field("shipOilPreventionCertificate")
        url1: String?,
        @Field("shipAirworthinessCertificate")
        url2: String?,
        @Field("goodsDeclaration")
        url3: String?,
        @Field("loadingList")
        url4: String?,
        @Field("shipFitCertificate")
        url5: String?,
        @Field("shipOtherCertificate")
        url6: String?,
        @Field("inOrOutPort")
        inOrOut: Int,
        @Field("signatureUrl")
        signStr: String
    ): Observable<BaseResponse<DeclareDangrousEntity>>

    @FormUrlEncoded
    @POST("base/orgGoodsPackagedDeclare/findImg")
    fun getSolidImg(
        @Field("shipName")
        shipName: String,
        @Field("nationality")
        nationality: String,
        @Field("departurePort")
        departurePort: String,
        @Field("declarePort")
        declarePort: String,
        @Field("identifier")
        identifier: String,
        @Field("permitDangerousChemicals")
        permitDangerousChemicals: String,
        @Field("arrivalTime")
        arrivalTime: String,
        @Field("voyageNo")
        voyageNo: String,
        @Field("departureBerth")
        departureBerth: String,
        @Field("loadingTime")
        loadingTime: String,
        @Field("emergencyName")
        emergencyName: String,
        @Field("emergencyPhone")
        emergencyPhone: String,
        @Field("emergencyFax")
        emergencyFax: String,
        @Field("emergencyEmail")
        emergencyEmail: String,
        @Field("master")
        master: String,
        @Field("certificateNo")
        certificateNo: String,
        @Field("shipId")
        shipId: String,
        @Field("orgGoodsPackagedDeclareList")
        items: String,
        @Field("shipOilPreventionCertificate")
        url1: String?,
        @Field("shipAirworthinessCertificate")
        url2: String?,
        @Field("goodsDeclaration")
        url3: String?,
        @Field("loadingList")
        url4: String?,
        @Field("shipFitCertificate")
        url5: String?,
        @Field("shipOtherCertificate")
        url6: String?,
        @Field("inOrOutPort")
        inOrOut: Int,
        @Field("signatureUrl")
        signStr: String
    ): Observable<BaseResponse<DeclareDangrousEntity>>

    //危防品申报（液体）
    @FormUrlEncoded
    @POST("base/orgGoodsLiquidsDeclare/addOrgGoodsLiquidsDeclare")
    fun declareFluid(
        @Field("shipName")
        shipName: String,
        @Field("nationality")
        nationality: String,
        @Field("departurePort")
        departurePort: String,
        @Field("declarePort")
        declarePort: String,
        @Field("identifier")
        identifier: String,
        @Field("permitDangerousChemicals")
        permitDangerousChemicals: String,
        @Field("declarePortId")
        declarePortId: String,
        @Field("arrivalTime")
        arrivalTime: String,
        @Field("voyageNo")
        voyageNo: String,
        @Field("departureBerth")
        departureBerth: String,
        @Field("loadingTime")
        loadingTime: String,
        @Field("emergencyName")
        emergencyName: String,
        @Field("emergencyPhone")
        emergencyPhone: String,
        @Field("emergencyFax")
        emergencyFax: String,
        @Field("emergencyEmail")
        emergencyEmail: String,
        @Field("master")
        master: String,
        @Field("certificateNo")
        certificateNo: String,
        @Field("crudeWashing")
        crudeWashing: Int,
        @Field("disposalTons")
        disposalTons: String,
        @Field("gasFreeing")
        gasFreeing: Int,
        @Field("inputCollector")
        inputCollector: String,
        @Field("manager")
        manager: String,
        @Field("tankWashing")
        tankWashing: Int,
        @Field("tankWashingDetergent")
        tankWashingDetergent: Int,
        @Field("shipId")
        shipId: String,
        @Field("declareList")
        items: String,
        @Field("declareWater")
        water: String,
        @Field("shipOilPreventionCertificate")
        url1: String?,
        @Field("shipAirworthinessCertificate")
        url2: String?,
        @Field("goodsDeclaration")
        url3: String?,
        @Field("loadingList")
        url4: String?,
        @Field("shipFitCertificate")
        url5: String?,
        @Field("shipOtherCertificate")
        url6: String?,
        @Field("inOrOutPort")
        inOrOut: Int,
        @Field("signatureUrl")
        signStr: String
    ): Observable<BaseResponse<DeclareDangrousEntity>>

    /**
     * Mirrors declareFluid above without declarePortId, so the two lists must be kept in step. The
     * Int flags (crudeWashing, gasFreeing, tankWashing, tankWashingDetergent) are sent as decimal
     * text, for example 1 becomes "1". The declareList and declareWater values are single
     * pre-serialized strings.
     */
    @FormUrlEncoded
    @POST("base/orgGoodsLiquidsDeclare/findImg")
    fun getFluidSignImg(
        @Field("shipName")
        shipName: String,
        @Field("nationality")
        nationality: String,
        @Field("departurePort")
        departurePort: String,
        @Field("declarePort")
        declarePort: String,
        @Field("identifier")
        identifier: String,
        @Field("permitDangerousChemicals")
        permitDangerousChemicals: String,
        @Field("arrivalTime")
        arrivalTime: String,
        @Field("voyageNo")
        voyageNo: String,
        @Field("departureBerth")
        departureBerth: String,
        @Field("loadingTime")
        loadingTime: String,
        @Field("emergencyName")
        emergencyName: String,
        @Field("emergencyPhone")
        emergencyPhone: String,
        @Field("emergencyFax")
        emergencyFax: String,
        @Field("emergencyEmail")
        emergencyEmail: String,
        @Field("master")
        master: String,
        @Field("certificateNo")
        certificateNo: String,
        @Field("crudeWashing")
        crudeWashing: Int,
        @Field("disposalTons")
        disposalTons: String,
        @Field("gasFreeing")
        gasFreeing: Int,
        @Field("inputCollector")
        inputCollector: String,
        @Field("manager")
        manager: String,
        @Field("tankWashing")
        tankWashing: Int,
        @Field("tankWashingDetergent")
        tankWashingDetergent: Int,
        @Field("shipId")
        shipId: String,
        @Field("declareList")
        items: String,
        @Field("declareWater")
        water: String,
        @Field("shipOilPreventionCertificate")
        url1: String?,
        @Field("shipAirworthinessCertificate")
        url2: String?,
        @Field("goodsDeclaration")
        url3: String?,
        @Field("loadingList")
        url4: String?,
        @Field("shipFitCertificate")
        url5: String?,
        @Field("shipOtherCertificate")
        url6: String?,
        @Field("inOrOutPort")
        inOrOut: Int,
        @Field("signatureUrl")
        signStr: String
    ): Observable<BaseResponse<DeclareDangrousEntity>>

    /**
     * Dictionary fetch by fixed number, parsed into DictEntity.
     */
    @GET("base/dic/14")
    fun accidentType(): Observable<BaseResponse<ArrayList<DictEntity>>>

    //海事法规
    @GET("base/maritimeLawsRelease/findMaritimeLawsRelease")
    fun maritimeRegulations(): Observable<BaseResponse<ArrayList<MaritimeRegulationEntity>>>

    //安全教育
    @GET("base/safetyEducationMsgRelease/findList")
    fun safeEdu(): Observable<BaseResponse<ArrayList<SafeEduEntity>>>

    //读取船舶登记/变更历史
    @GET("base/sysCrewuserChangeShipmsg/findByPage")
    fun shipChangeHistory(
        @Query("page")
        page: Int?,
        @Query("limit")
        limit: Int?,
        @Query("shipId")
        shipId: String?,
        @Query("startTime")
        startTime: String?,
        @Query("endTime")
        endTime: String?
    ): Observable<BaseResponse<BaseListResponse<ShipChangeHistoryEntity>>>

    //读取意外事故
    @GET("base/mapAccidentSpotMark/getAccidentByPage")
    fun accidentList(
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int,
        @Query("accidentType")
        accidentType: String?,
        @Query("startTimeStr")
        startTime: String?,
        @Query("endTimeStr")
        endTime: String?
    ): Observable<BaseResponse<BaseListResponse<AccidentListEntity>>>

    /**
     * The Double coordinates are converted with toString, so 31.25 is sent as "31.25". A magnitude
     * below 0.001 would come out in exponent form, such as "1.0E-4". The field names match
     * locationDistance, so both calls accept the same coordinate pair.
     */
    @FormUrlEncoded
    @POST("base/assistantPunchclock/clock")
    fun clock(
        @Field("crewuserLat")
        lat: Double,
        @Field("crewuserLon")
        lon: Double,
        @Field("shipId")
        shipId: String
    ): Observable<BaseResponse<String>>

    //读取我的船舶
    @FormUrlEncoded
    @POST("base/crewuserShips/findCrewuserShipsList")
    fun shipList(
        @Field("shipName")
        shipName: String
    ): Observable<BaseResponse<ArrayList<MyShipEntity>>>

    /**
     * Links an existing ship to the user by shipId only. Compare addNewShip, which creates a ship
     * record from its details, and addShipList, which looks ships up by cbsbh.
     */
    @FormUrlEncoded
    @POST("base/crewuserShips/addCrewuserShips")
    fun addShip(
        @Field("shipId")
        shipId: String
    ): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("base/shipIndex/addShip")
    fun addNewShip(
        @Field("cnName")
        nameCn: String?,
        @Field("enName")
        nameEn: String?,
        @Field("cbsbh")
        shipCode: String?,
        @Field("mmsi")
        nineCode: String?,
        @Field("length")
        length: String?,
        @Field("width")
        width: String?,
        @Field("depth")
        depth: String?,
        @Field("shipType")
        shipType: String?,
        @Field("gt")
        totalTon: String?,
        @Field("nt")
        netTon: String?,
        @Field("dwt")
        deadWeightTon: String?,
        @Field("phone")
        phone: String?,
        @Field("homePortCode")
        portId: String?,
        @Field("isShipRelation")
        isShipRelation: Int
    ): Observable<BaseResponse<String>>

    /**
     * When data is null, Retrofit omits the smallTypeName parameter, and the request goes out with
     * no query string.
     */
    @GET("base/shipIndex/findShipType")
    fun shipType(
        @Query("smallTypeName")
        data: String?
    ): Observable<BaseResponse<ArrayList<ShipTypeEntity>>>

    /**
     * Same nullable-query rule: a null value sends no itemNameCn parameter.
     */
    @GET("base/shipIndex/findShipHomePort")
    fun homePort(
        @Query("itemNameCn")
        data: String?
    ): Observable<BaseResponse<ArrayList<HomePortEntity>>>

    /**
     * The friends list travels as one string field next to shipId, so the caller encodes the list
     * before the call.
     */
    @FormUrlEncoded
    @POST("base/crewuserShips/shareShip")
    fun shareShip(
        @Field("friendShipList")
        friendShipList: String,
        @Field("shipId")
        shipId: String
    ): Observable<BaseResponse<String>>

    /**
     * A POST lookup keyed on cbsbh that returns a list of ShipEntity. An identifier matching
     * several ships, or none, gives a list of that size.
     */
    @FormUrlEncoded
    @POST("base/shipIndex/findShip")
    fun addShipList(
        @Field("cbsbh")
        shipCode: String
    ): Observable<BaseResponse<ArrayList<ShipEntity>>>

    /**
     * Keys on scsId, not the shipId used by addShip, so callers must pass the value named scsId.
     */
    @FormUrlEncoded
    @POST("base/crewuserShips/deleteShip")
    fun deleteShip(
        @Field("scsId")
        scsId: String
    ): Observable<BaseResponse<String>>

    /**
     * Uses the same scsId key as deleteShip. getDefaultShip reads back the result without
     * parameters.
     */
    @FormUrlEncoded
    @POST("base/crewuserShips/setDefault")
    fun setDefaultShip(
        @Field("scsId")
        scsId: String
    ): Observable<BaseResponse<String>>

    /**
     * A parameterless GET. The server decides which ship is the default, and it arrives as
     * DefaultShipEntity.
     */
    @GET("base/crewuserShips/findDefault")
    fun getDefaultShip(): Observable<BaseResponse<DefaultShipEntity>>

    /**
     * All five query parameters are nullable, and each null one is left out of the URL. For
     * example, page = null with limit = 10 sends only limit=10. The type parameter goes out as
     * sendType.
     */
    @GET("base/msgElecSend/MsgElecSendByPage")
    fun electronicPushList(
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
        @Query("sendType") type: String?
    ): Observable<BaseResponse<BaseListResponse<ElectronicPushEntity>>>

    /**
     * Dictionary fetch by fixed number, parsed into DictEntity.
     */
    @GET("base/dic/12")
    fun electronicPushType(): Observable<BaseResponse<ArrayList<DictEntity>>>

    /**
     * Same shape as electronicPushList, but with a different path and the items parsed as
     * PlatformPushEntity. The same null-omission rule applies to all five parameters.
     */
    @GET("base/msgPlatformSend/MsgPlatformSendByPage")
    fun platformPushList(
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
        @Query("sendType") type: String?
    ): Observable<BaseResponse<BaseListResponse<PlatformPushEntity>>>

    /**
     * keys is always sent. resType is dropped when null. lon, lat and distance are Doubles
     * rendered with toString.
     */
    @FormUrlEncoded
    @POST("vresmanage/findVResManage")
    fun search(
        @Field("keys")
        searchData: String,
        @Field("lon")
        lon: Double,
        @Field("lat")
        lat: Double,
        @Field("distance")
        distance: Double,
        @Field("resType")
        searchType: String?
    ): Observable<BaseResponse<SearchResultOutEntity>>

    /**
     * Every field is nullable and omitted when null, so an all-null call posts an empty form. Here
     * lon and lat are strings, unlike the Doubles in search, so the caller chooses their
     * formatting.
     */
    @FormUrlEncoded
    @POST("vresmanage/addResource")
    fun addSearchHistory(
        @Field("resourceName")
        name: String?,
        @Field("resourceType")
        type: String?,
        @Field("lon")
        lon: String?,
        @Field("lat")
        lat: String?,
        @Field("appGeom")
        mapInfo: String?,
        @Field("geom")
        path: String?,
        @Field("resId")
        id: String?
    ): Observable<BaseResponse<String>>

    /**
     * A paged GET whose page and limit are non-null, so both always appear in the query string.
     */
    @GET("vresmanage/findSearchHistory")
    fun searchHistory(
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int
    ): Observable<BaseResponse<BaseListResponse<SearchMainEntity>>>

    /**
     * All three query values are nullable strings, and each one is omitted when null.
     */
    @GET("vresmanage/findVResManageOne")
    fun searchResultDetails(
        @Query("resId")
        resId: String?,
        @Query("lon")
        lon: String?,
        @Query("lat")
        lat: String?
    ): Observable<BaseResponse<SearchResultDetailsEntity>>

    /**
     * The id replaces {id} in the path and is percent-encoded into a single segment, so reserved
     * characters such as "/" cannot split the path.
     */
    @GET("base/mapAccidentSpotMark/{id}")
    fun accidentDetails(
        @Path(value = "id")
        id: String
    ): Observable<BaseResponse<AccidentDetailsEntity>>

    /**
     * Only video is nullable and dropped when absent. images is one string field and is always
     * sent. The wire names differ from the Kotlin names: lon goes out as lng, startTime as
     * startTimeStr, details as causeAccident and address as place.
     */
    @FormUrlEncoded
    @POST("base/mapAccidentSpotMark/add")
    fun addAccident(
        @Field("accidentType")
        accidentType: String,
        @Field("reportPerson")
        name: String,
        @Field("phone")
        phone: String,
        @Field("startTimeStr")
        startTime: String,
        @Field("place")
        address: String,
        @Field("lng")
        lon: String,
        @Field("lat")
        lat: String,
        @Field("causeAccident")
        details: String,
        @Field("video")
        video: String?,
        @Field("image")
        images: String
    ): Observable<BaseResponse<String>>

    //读取海图查询内容
    @GET("base/dicHszyClass/findDicHszyClassList")
    fun mapResList(): Observable<BaseResponse<ArrayList<MapResEntity>>>

    //读取港口
    @FormUrlEncoded
    @POST("base/resPort/findResPortByShipId")
    fun portList(
        @Field("portName")
        portName: String
    ): Observable<BaseResponse<ArrayList<PortEntity>>>

    /**
     * A parameterless GET returning the full station list as StationEntity items.
     */
    @GET("base/resWorkStation/resWorkStationList")
    fun stationList(): Observable<BaseResponse<ArrayList<StationEntity>>>

    /**
     * stationId is sent as wsId together with shipId, and the server's answer is parsed into
     * VerifyStationEntity.
     */
    @FormUrlEncoded
    @POST("base/resWorkStation/applyWorkStation")
    fun verifyStation(
        @Field("shipId")
        shipId: String,
        @Field("wsId")
        stationId: String
    ): Observable<BaseResponse<VerifyStationEntity>>

    /**
     * Both query values are nullable, and each one is omitted from the URL when null.
     */
    @GET("base/resWorkStation/findBusyIndex")
    fun BusyIndex(
        @Query("wsId")
        stationId: String?,
        @Query("time")
        date: String?
    ): Observable<BaseResponse<BusyIndexEntity>>

    /**
     * Unlike the fixed base/dic/N GETs, this endpoint selects its dictionary by a posted Int code.
     * The same DictEntity list type comes back.
     */
    @FormUrlEncoded
    @POST("base/dicParentId")
    fun identityList(
        @Field("code")
        identity: Int
    ): Observable<BaseResponse<ArrayList<DictEntity>>>

    /**
     * The answer is a bare string inside BaseResponse, and interpreting it is left to the caller.
     */
    @GET("api/crewuser/isWhpsb")
    fun canDangerousDeclare(): Observable<BaseResponse<String>>

    /**
     * All three query values are nullable and omitted when null, so a call with nulls sends no
     * paging parameters.
     */
    @GET("base/orgDangerousGoodsType/findByPage")
    fun dangerousDataQuery(
        @Query("searchKey")
        searchKey: String?,
        @Query("page")
        page: Int?,
        @Query("limit")
        limit: Int?
    ): Observable<BaseResponse<BaseListResponse<DangerousDataQueryEntity>>>

    /**
     * The first of three lookups into the same goods list. This one is keyed by num, and all three
     * return GoodsDataEntity lists.
     */
    @FormUrlEncoded
    @POST("base/dangerousGoodsList/findListByNum")
    fun dangerousNumList(
        @Field("num")
        num: String
    ): Observable<BaseResponse<ArrayList<GoodsDataEntity>>>

    /**
     * The same goods lookup keyed by classCode.
     */
    @FormUrlEncoded
    @POST("base/dangerousGoodsList/findListByClassCode")
    fun goodsTypeList(
        @Field("classCode")
        classCode: String
    ): Observable<BaseResponse<ArrayList<GoodsDataEntity>>>

    /**
     * The same goods lookup keyed by nameDesc, which is filled from the name parameter.
     */
    @FormUrlEncoded
    @POST("base/dangerousGoodsList/findListByNameDesc")
    fun goodsNameList(
        @Field("nameDesc")
        name: String
    ): Observable<BaseResponse<ArrayList<GoodsDataEntity>>>

    /**
     * Pages through form fields rather than query parameters. searchData is sent under the wire
     * name code.
     */
    @FormUrlEncoded
    @POST("base/orgGoodsLiquidsDeclare/findLiquidsDeclareByPage")
    fun fluidList(
        @Field("code")
        searchData: String,
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int
    ): Observable<BaseResponse<BaseListResponse<FluidItemEntity>>>

    /**
     * Posts the id as a form field instead of putting it in the path. The answer is parsed into
     * FluidDetailsEntity.
     */
    @FormUrlEncoded
    @POST("base/orgGoodsLiquidsDeclare/findLiquidsDeclare")
    fun fluidDetails(
        @Field("id")
        id: String
    ): Observable<BaseResponse<FluidDetailsEntity>>

    /**
     * Takes the same code, page and limit form fields as fluidList, but uses the packaged-goods
     * path and item type.
     */
    @FormUrlEncoded
    @POST("base/orgGoodsPackagedDeclare/findPackagedDeclareByPage")
    fun solidList(
        @Field("code")
        code: String,
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int
    ): Observable<BaseResponse<BaseListResponse<SolidItemEntity>>>

    /**
     * The path name differs from the fluid counterpart (findPackagedDeclareDetails versus
     * findLiquidsDeclare), although both take a single id.
     */
    @FormUrlEncoded
    @POST("base/orgGoodsPackagedDeclare/findPackagedDeclareDetails")
    fun solidDetails(
        @Field("id")
        id: String
    ): Observable<BaseResponse<SolidDetailsEntity>>

    //读取维修记录
    @FormUrlEncoded
    @POST("base/accountCrewRepair/findAccountCrewRepairByPage")
    fun maintainRecordList(
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int,
        @Field("startTime")
        startTime: String,
        @Field("endTime")
        endTime: String,
        @Field("shipId")
        shipId: String
    ): Observable<BaseResponse<BaseListResponse<MaintainRecordEntity>>>

    //读取加油记录
    @FormUrlEncoded
    @POST("base/accountCrewRefueling/findAccountCrewRefuelingByPage")
    fun refuelRecordList(
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int,
        @Field("startTime")
        startTime: String,
        @Field("endTime")
        endTime: String,
        @Field("shipId")
        shipId: String
    ): Observable<BaseResponse<BaseListResponse<RefuelRecordEntity>>>

    //读取申报历史
    @GET("base/orgGoodsLiquidsDeclare/findnNewestOne")
    fun declareFluidHistory(
        @Query("shipId")
        shipId: String
    ): Observable<BaseResponse<DeclareFluidHistoryEntity>>

    //读取申报历史
    @GET("base/orgGoodsPackagedDeclare/findnNewestOne")
    fun declareSolidHistory(
        @Query("shipId")
        shipId: String
    ): Observable<BaseResponse<DeclareSolidHistoryEntity>>

    //提交维修记录
    @FormUrlEncoded
    @POST("base/accountCrewRepair/addAccountCrewRepair")
    fun addMaintain(
        @Field("shipName")
        shipName: String,
        @Field("shipId")
        shipId: String,
        @Field("cbsbh")
        shipCode: String,
        @Field("createTime")
        createTime: String,
        @Field("createUser")
        creator: String,
        @Field("faultDesc")
        faultDescription: String,
        @Field("repairCost")
        maintainMoney: String,
        @Field("repairPerson")
        maintainPeople: String,
        @Field("repairPhone")
        maintainPhone: String,
        @Field("repairShop")
        maintainCompany: String,
        @Field("sendPerson")
        maintainSendPeople: String,
        @Field("sendTime")
        sendTime: String
    ): Observable<BaseResponse<String>>

    //提交加油记录
    @FormUrlEncoded
    @POST("base/accountCrewRefueling/addAccountCrewRefueling")
    fun addRefuel(
        @Field("shipName")
        shipName: String,
        @Field("shipId")
        shipId: String,
        @Field("cbsbh")
        shipCode: String,
        @Field("amount")
        refuelVolume: String,
        @Field("createTime")
        createTime: String,
        @Field("createUser")
        creator: String,
        @Field("note")
        remark: String,
        @Field("oilType")
        refuelType: String,
        @Field("refuelingPlace")
        refuelAddress: String,
        @Field("refuelingTime")
        refuelTime: String,
        @Field("totalAmount")
        totalMoney: String,
        @Field("unitPrice")
        refuelPrice: String
    ): Observable<BaseResponse<String>>

    /**
     * The nullable city name goes out as citynm and is omitted entirely when null.
     */
    @GET("base/realtimeWeatherMessage/findWeatherMessage")
    fun weather(
        @Query("citynm")
        cityName: String?
    ): Observable<BaseResponse<WeatherEntity>>

    //查询船舶轨迹
    @GET("base/historyTrack/findHistoryTrack")
    fun trackQuery(
        @Query("shipId")
        shipId: String?,
        @Query("startTime")
        startTime: String?,
        @Query("endTime")
        endTime: String?
    ): Observable<BaseResponse<ArrayList<TrackQueryEntity>>>

    //查询船舶里程
    @GET("base/historyTrack/findDistance")
    fun mileageQuery(
        @Query("shipId")
        shipId: String?,
        @Query("startTime")
        startTime: String?,
        @Query("endTime")
        endTime: String?
    ): Observable<BaseResponse<MileageEntity>>

    //提交反馈
    @FormUrlEncoded
    @POST("base/sysCrewuserQuestion/add")
    fun feedback(
        @Field("feedbackContent")
        feedbackContent: String?
    ): Observable<BaseResponse<String>>

    //历史反馈查询
    @GET("base/sysCrewuserQuestion/findByPage")
    fun feedbackList(
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int,
        @Query("startTime")
        startTime: String?,
        @Query("endTime")
        endTime: String?
    ): Observable<BaseResponse<BaseListResponse<FeedbackEntity>>>

    //是否展示同检内容
    @GET("api/crewuser/isTjtr")
    fun canTjtr(): Observable<BaseResponse<String>>

    //查询同检通知
    @FormUrlEncoded
    @POST("base/generalRegistrationAcceptance/findIndexSeriesList")
    fun tjRemindList(
        @Field("shipName")
        searchData: String
    ): Observable<BaseResponse<ArrayList<TJRemindEntity>>>

    //查询
    @FormUrlEncoded
    @POST("base/generalRegistrationAcceptance/applyIndexSeries")
    fun applyData(
        @Field("shipId")
        shipId: String
    ): Observable<BaseResponse<ApplyDataEntity>>

    //获取确认页总结人数
    @GET("api/crewuser/findUserIsCheck")
    fun confirmData(): Observable<BaseResponse<ConfirmDataEntity>>

    //同检申请列表
    @FormUrlEncoded
    @POST("base/generalRegistrationAcceptance/findGeneralInspectionApplyByPage")
    fun tjList(
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int,
        @Field("shipName")
        shipName: String
    ): Observable<BaseResponse<BaseListResponse<TJListEntity>>>

    //同检申报
    @FormUrlEncoded
    @POST("base/generalRegistrationAcceptance/addGeneralInspectionApply")
    fun applyVerify(
        @Field("shipId")
        shipId: String,
        @Field("applyConfirmPhone")
        phone: String,
        @Field("testDate")
        testDate: String,
        @Field("testTime")
        verifyTime: String,
        @Field("wsId")
        stationId: String,
        @Field("wsName")
        stationName: String
    ): Observable<BaseResponse<String>>

    //撤销同检申请
    @FormUrlEncoded
    @POST("base/generalRegistrationAcceptance/revocationGIA")
    fun backoutTJTR(
        @Field("id")
        tjId: String,
        @Field("causeReason")
        reason: String
    ): Observable<BaseResponse<String>>

    //同检评价
    @FormUrlEncoded
    @POST("base/generalRegistrationAcceptance/appraiseGeneralInspectionApply")
    fun evaluateTJTR(
        @Field("id")
        tjId: String,
        @Field("crewSurveyorArrval")
        jssddpj: Int,
        @Field("crewSurveyorReady")
        jssjyzlpj: Int,
        @Field("crewSurveyorComprehensiveEvaluation")
        jsszhpj: Int,
        @Field("crewSurveyorFelling")
        jsszh: String
    ): Observable<BaseResponse<String>>

    //数据核实
    @GET("api/crewuser/findUser")
    fun certificationInputDetails(): Observable<BaseResponse<CertificationInputDetailsEntity>>

    /**
     * Pages with form fields, and shipName is always sent, so the caller passes a string even when
     * it does not filter.
     */
    @FormUrlEncoded
    @POST("base/assistantPunchclock/findAssistantPunchclockBypage")
    fun clockRecordList(
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int,
        @Field("shipName")
        shipName: String
    ): Observable<BaseResponse<BaseListResponse<ClockRecordListEntity>>>

    /**
     * Not paged. All matches for shipName come back in one list.
     */
    @FormUrlEncoded
    @POST("base/assistantPunchclock/findAssistantPunchclockList")
    fun clockInVerificationList(
        @Field("shipName")
        shipName: String
    ): Observable<BaseResponse<ArrayList<ClockInVerificationListEntity>>>

    /**
     * Sends the same three fields as clock but to a different path, and returns
     * LocationDistanceEntity instead of a string. Nothing here enforces calling one before the
     * other.
     */
    @FormUrlEncoded
    @POST("base/assistantPunchclock/findDistanceNew")
    fun locationDistance(
        @Field("crewuserLat")
        lat: Double,
        @Field("crewuserLon")
        lon: Double,
        @Field("shipId")
        shipId: String
    ): Observable<BaseResponse<LocationDistanceEntity>>

    /**
     * Every field is nullable, and Retrofit drops each null one, so the server sees only the
     * filled fields.
     */
    @FormUrlEncoded
    @POST("base/accountCrewReport/add")
    fun checkReport(
        @Field("shipName")
        shipName: String?,
        @Field("shipId")
        shipId: String?,
        @Field("cbsbh")
        cbsbh: String?,
        @Field("goodsName")
        goodsName: String?,
        @Field("reportTime")
        reportTime: String?,
        @Field("endPort")
        endPort: String?,
        @Field("startPort")
        startPort: String?,
        @Field("note")
        note: String?
    ): Observable<BaseResponse<String>>

    /**
     * Pages through the query string. page and limit are always present, and the time bounds are
     * omitted when null.
     */
    @GET("base/accountCrewReport/findByPage")
    fun checkReportList(
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int,
        @Query("startTime")
        startTime: String?,
        @Query("endTime")
        endTime: String?
    ): Observable<BaseResponse<BaseListResponse<CheckReportEntity>>>

    @Multipart
    @POST("api/upload/android")
    fun uploadFile(
        @Part file: MultipartBody.Part
    ): Observable<BaseResponse<ArrayList<UploadEntity>>>

    @Multipart
    @POST("api/upload/android")
    fun uploadFiles(
        @PartMap maps: Map<String, @JvmSuppressWildcards RequestBody>
    ): Observable<BaseResponse<ArrayList<UploadEntity>>>

    @GET
    @Streaming
    fun downloadFile(@Url url: String): Observable<ResponseBody>

    /**
     * An overload of uploadFile selected by its RequestBody parameter type. Retrofit writes the
     * Content-Disposition header as name="<value>", so the quotes embedded in this value produce
     * name="picture"; fileName="picture.jpg" and give the part a file name.
     */
    @Multipart
    @POST("api/upload/android")
    fun uploadFile(@Part("picture\"; fileName=\"picture.jpg") picture: RequestBody): Observable<BaseResponse<ArrayList<UploadEntity>>>

    //提交证书审核
    @FormUrlEncoded
    @POST("base/crewuserCertificate/isCrewCertification")
    fun certificationInputUpload(
        @Field("crewName")
        name: String,
        @Field("crewIdnum")
        idNumber: String,
        @Field("affiliatedCompany")
        belongCompany: String?,
        @Field("legalIdentity")
        legalIdentity: String?,
        @Field("crewType")
        identity: String,
        @Field("isShipper")
        isBelongShip: Int,
        @Field("idcardFacesidePath")
        urlFront: String,
        @Field("idcardOthersidePath")
        urlVerso: String,
        @Field("crewTypeCertificatePath")
        urlIdentity: String?,
        @Field("legalNum")
        captainNumber: String?
    ): Observable<BaseResponse<SeamanIdConfirmEntity>>

    //变更船舶信息
    @FormUrlEncoded
    @POST("base/sysCrewuserChangeShipmsg/add")
    fun shipChange(
        @Field("changeType")
        changeType: Int,
        @Field("newValue")
        changeData: String,
        @Field("shipZsPicAddr")
        imgUrl: String,
        @Field("shipId")
        shipId: String?,
        @Field("identifier")
        departmentNum: String?
    ): Observable<BaseResponse<String>>

    /**
     * A GET keyed on cbsbh whose single ShipDetailsEntity comes back wrapped in BaseResponse.
     */
    @GET("base/shipIndex/shipMsg")
    fun shipDetails(
        @Query("cbsbh")
        shipCode: String
    ): Observable<BaseResponse<ShipDetailsEntity>>

    /**
     * Posts to the same isCrewCertification path as certificationInputUpload above, but with only
     * sfzhm. Both calls expect SeamanIdConfirmEntity back.
     */
    @FormUrlEncoded
    @POST("base/crewuserCertificate/isCrewCertification")
    fun confirmSeamanId(
        @Field("sfzhm")
        idCardNum: String
    ): Observable<BaseResponse<SeamanIdConfirmEntity>>

    /**
     * Fifteen non-null fields, with wire names such as xm, sfzhm and the srzy/srdj/srzw
     * code-and-name pairs. The code fields pair with the dictionaries fetched by the three
     * seamanConfirmDict methods below. followShip is sent as isShipper.
     */
    @FormUrlEncoded
    @POST("base/crewuserCertificate/passCrewCertification")
    fun confirmPassSeamanData(
        @Field("xm")
        name: String,
        @Field("sfzhm")
        idNum: String,
        @Field("srzy")
        suitableMajor: String,
        @Field("srzymc")
        suitableMajorName: String,
        @Field("srdj")
        suitableClass: String,
        @Field("srdjmc")
        suitableClassName: String,
        @Field("srzw")
        suitableJob: String,
        @Field("srzwmc")
        suitableJobName: String,
        @Field("zslj")
        credentialUrl: String,
        @Field("zshm")
        credentialNum: String,
        @Field("qfjg")
        signOrgan: String,
        @Field("qfrq")
        signDate: String,
        @Field("jzrq")
        endDate: String,
        @Field("isShipper")
        followShip: Int,
        @Field("crewType")
        identity: String
    ): Observable<BaseResponse<String>>

    //人员证件确认待确认
    @FormUrlEncoded
    @POST("base/crewuserCertificate/isOther")
    fun confirmOther(
        @Field("sfzhm")
        idNum: String,
        @Field("xm")
        name: String,
        @Field("isShipper")
        followShip: Int,
        @Field("idcardFacesidePath")
        imgIdFront: String,
        @Field("idcardOthersidePath")
        imgIdVerso: String
    ): Observable<BaseResponse<String>>

    //人员证件确认无法更改
    @FormUrlEncoded
    @POST("base/crewuserCertificate/isAdministrator")
    fun confirmMgr(
        @Field("sfzhm")
        idNum: String,
        @Field("xm")
        name: String,
        @Field("crewType")
        identity: String,
        @Field("isShipper")
        followShip: Int,
        @Field("idcardFacesidePath")
        imgIdFront: String,
        @Field("idcardOthersidePath")
        imgIdVerso: String,
        @Field("crewTypeCertificatePath")
        otherImgUrls: String
    ): Observable<BaseResponse<String>>

    /**
     * Carries exactly the same field list as confirmPassSeamanData and differs only in its path. A
     * change to one of the two lists should be made to both.
     */
    @FormUrlEncoded
    @POST("base/crewuserCertificate/notPassCrewCertification")
    fun confirmNotPassSeamanData(
        @Field("xm")
        name: String,
        @Field("sfzhm")
        idNum: String,
        @Field("srzy")
        suitableMajor: String,
        @Field("srzymc")
        suitableMajorName: String,
        @Field("srdj")
        suitableClass: String,
        @Field("srdjmc")
        suitableClassName: String,
        @Field("srzw")
        suitableJob: String,
        @Field("srzwmc")
        suitableJobName: String,
        @Field("zslj")
        credentialUrl: String,
        @Field("zshm")
        credentialNum: String,
        @Field("qfjg")
        signOrgan: String,
        @Field("qfrq")
        signDate: String,
        @Field("jzrq")
        endDate: String,
        @Field("isShipper")
        followShip: Int,
        @Field("crewType")
        identity: String
    ): Observable<BaseResponse<String>>

    //查询船员证件数据
    @GET("api/crewuser/findUserMsg")
    fun seamanDetails(): Observable<BaseResponse<SeamanDetailsEntity>>

    /**
     * Dictionary fetch by fixed number, and the source of the srzy values above.
     */
    @GET("base/dic/9")
    fun seamanConfirmDictSRZY(): Observable<BaseResponse<ArrayList<DictEntity>>>

    /**
     * Dictionary fetch by fixed number, and the source of the srdj values.
     */
    @GET("base/dic/10")
    fun seamanConfirmDictSRDJ(): Observable<BaseResponse<ArrayList<DictEntity>>>

    /**
     * Dictionary fetch by fixed number, and the source of the srzw values.
     */
    @GET("base/dic/11")
    fun seamanConfirmDictSRZW(): Observable<BaseResponse<ArrayList<DictEntity>>>

    /**
     * page and limit are always sent. messageType and both time bounds are omitted from the URL
     * when null.
     */
    @GET("base/message/getMessageByPage")
    fun infoPublishList(
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int,
        @Query("messageType")
        messageType: String?,
        @Query("startTime")
        startTime: String?,
        @Query("endTime")
        endTime: String?
    ): Observable<BaseResponse<BaseListResponse<InfoPublishItemEntity>>>

    /**
     * The infoId replaces the {guid} placeholder and is percent-encoded as one path segment.
     */
    @GET("base/message/{guid}")
    fun infoPublishDetails(
        @Path(value = "guid")
        infoId: String
    ): Observable<BaseResponse<InfoPublishDetailsEntity>>

    /**
     * Dictionary fetch by fixed number, parsed into DictEntity.
     */
    @GET("base/dic/15")
    fun infoType(): Observable<BaseResponse<ArrayList<DictEntity>>>

    /**
     * All eight fields are non-null and always posted. pictureAddr carries every picture reference
     * in one string, so the caller joins them before the call.
     */
    @FormUrlEncoded
    @POST("base/message/add")
    fun addInfoPublish(
        @Field("messageType")
        infoType: String,
        @Field("messageTitle")
        infoTitle: String,
        @Field("releaseUser")
        linkPeople: String,
        @Field("linkPhone")
        linkPhone: String,
        @Field("startTime")
        startDate: String,
        @Field("endTime")
        endDate: String,
        @Field("detailedDescription")
        detailedDescription: String,
        @Field("pictureAddr")
        pictureAddr: String
    ): Observable<BaseResponse<String>>

    //检查版本更新
    @GET("base/appVersion/version?appType=1&sysType=3")
    fun verifyUpdate(): Observable<BaseResponse<VersionEntity>>
}
