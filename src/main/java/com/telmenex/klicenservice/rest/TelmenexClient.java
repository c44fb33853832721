/*
 * Builds the HTTP stack for backend calls: an OkHttp client with one request interceptor, a Gson
 * instance with numeric type adapters, and a Retrofit instance whose service-interface proxies are
 * handed out by getters. Each request sent through this client passes the interceptor, which runs
 * its URL through BackendUrl.of and adds a User-Agent header. Unless the URL contains an entry of
 * the cookie-exemption set, it also adds a cookie with the ticket token and, optionally, the
 * current vehicle id. Two collections of URL fragments, seeded in the constructor and editable at
 * runtime, decide which requests skip the cookie and which POSTs skip the vehicle id. Most
 * services are created eagerly in the constructor and three lazily on first use.
 */
package com.telmenex.klicenservice.rest;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telmenex.base.TicketUtil;
import com.telmenex.base.http.BackendUrl;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.function.FunctionService;
import com.telmenex.klicenservice.rest.converter.baseResponseConverter.BaseResponseConverterFactory;
import com.telmenex.klicenservice.rest.gson.DoubleDefault0Adapter;
import com.telmenex.klicenservice.rest.gson.IntegerDefault0Adapter;
import com.telmenex.klicenservice.rest.gson.LongDefault0Adapter;
import com.telmenex.klicenservice.rest.service.AccountService;
import com.telmenex.klicenservice.rest.service.ActionsService;
import com.telmenex.klicenservice.rest.service.AdService;
import com.telmenex.klicenservice.rest.service.AnalyzeService;
import com.telmenex.klicenservice.rest.service.AskHelpService;
import com.telmenex.klicenservice.rest.service.CarGuideService;
import com.telmenex.klicenservice.rest.service.CarWashService;
import com.telmenex.klicenservice.rest.service.CertificateService;
import com.telmenex.klicenservice.rest.service.CommunityService;
import com.telmenex.klicenservice.rest.service.CouponService;
import com.telmenex.klicenservice.rest.service.ElectricService;
import com.telmenex.klicenservice.rest.service.EmergencyAdService;
import com.telmenex.klicenservice.rest.service.EvaluationService;
import com.telmenex.klicenservice.rest.service.FileService;
import com.telmenex.klicenservice.rest.service.GoodStartService;
import com.telmenex.klicenservice.rest.service.GroupService;
import com.telmenex.klicenservice.rest.service.GrowthService;
import com.telmenex.klicenservice.rest.service.HomePageService;
import com.telmenex.klicenservice.rest.service.ImService;
import com.telmenex.klicenservice.rest.service.LifeService;
import com.telmenex.klicenservice.rest.service.LocationService;
import com.telmenex.klicenservice.rest.service.LotteryService;
import com.telmenex.klicenservice.rest.service.MaintainService;
import com.telmenex.klicenservice.rest.service.MedalService;
import com.telmenex.klicenservice.rest.service.MessageService;
import com.telmenex.klicenservice.rest.service.My4SService;
import com.telmenex.klicenservice.rest.service.OilService;
import com.telmenex.klicenservice.rest.service.PeccancyService;
import com.telmenex.klicenservice.rest.service.PrivacyService;
import com.telmenex.klicenservice.rest.service.QaService;
import com.telmenex.klicenservice.rest.service.RedDotService;
import com.telmenex.klicenservice.rest.service.ReservationService;
import com.telmenex.klicenservice.rest.service.SceneService;
import com.telmenex.klicenservice.rest.service.SecurityService;
import com.telmenex.klicenservice.rest.service.SettingService;
import com.telmenex.klicenservice.rest.service.SocialService;
import com.telmenex.klicenservice.rest.service.TopicService;
import com.telmenex.klicenservice.rest.service.TourismService;
import com.telmenex.klicenservice.rest.service.VehicleService;
import com.telmenex.klicenservice.rest.service.VehicleShareService;
import com.telmenex.klicenservice.rest.service.VerificationCodeService;
import com.telmenex.klicenservice.rest.service.WxService;
import com.telmenex.klicenservice.util.JsonUtil;
import com.telmenex.klicenservice.util.LogUtils;
import com.telmenex.logex.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * One instance owns one OkHttpClient and one Retrofit, so all service proxies it returns share the
 * same interceptor, timeouts, converter and call adapter.
 */
public class TelmenexClient {
    private static final String TAG = TelmenexClient.class.getSimpleName();
    /**
     * Seconds, applied to both the read and the connect timeout in createOkHttpClient.
     */
    private static final int TIMEOUT_TIME = 30;
    //服务器地址
    private static final String BASE_URL = "http://c.backend.example";
    /**
     * Built once in the constructor and exposed through getHttpClient, so other code can send
     * requests that also carry the interceptor's headers.
     */
    private final OkHttpClient httpClient;
    /**
     * Kept as a field, not a local, because the lazy getters for the topic, growth and medal
     * services call create on it after construction.
     */
    private Retrofit retrofit;
    /**
     * URL fragments whose requests get no cookie at all, only a User-Agent; a request is exempt if
     * its full URL string contains any entry as a substring.
     */
    private Set<String> noNeedCookie;
    /**
     * URL fragments whose POSTs, for a non-VIP account user, get the ticket cookie without a
     * vehicle id; matched by substring like noNeedCookie.
     */
    private List<String> noNeedVehicle;
    /**
     * Service proxies created eagerly in the constructor; each getter below just returns the
     * stored proxy.
     */
    private final GroupService groupService;
    private final SceneService sceneService;
    private final AnalyzeService analyzeService;
    private final PeccancyService peccancyService;
    private final SecurityService securityService;
    private final VehicleService vehicleService;
    private final SettingService settingService;
    private final MessageService messageService;
    private final MaintainService maintainService;
    private final CarGuideService carGuideService;
    private final My4SService my4SService;
    private final ActionsService actionsService;
    private final AdService adService;
    private final AccountService accountService;
    private final VerificationCodeService verificationCodeService;
    private final LifeService lifeService;
    private final SocialService socialService;
    private final CertificateService certificateService;
    private final WxService wxService;
    private final LocationService locationService;
    private final ReservationService reservationService;
    private final LotteryService lotteryService;
    private final VehicleShareService vehicleShareService;
    private final AskHelpService askHelpService;
    private final PrivacyService privacyService;
    private final FunctionService functionService;
    private final EvaluationService evaluationService;
    private final QaService qaService;
    private final RedDotService redDotService;
    private final CarWashService carWashService;
    private final CommunityService communityService;
    private final HomePageService homePageService;
    private final OilService oilService;
    private final TourismService tourismService;
    private final ImService imService;
    private final EmergencyAdService emergencyAdService;
    private final FileService fileService;
    private final GoodStartService goodStartService;
    private final ElectricService electricService;
    private final CouponService couponService;
    /**
     * Left null by the constructor and filled on the first call to its getter.
     */
    private TopicService topicService;
    private MedalService medalService;
    private boolean isVip;
    private GrowthService growthService;

    /**
     * Order matters: the exemption collections are created and seeded first, then the OkHttp
     * client, then Gson, then Retrofit, and only then the service proxies, since each step uses
     * the one before it. The context must have a RetrofitApplication as its application context,
     * because the interceptor and isNeedVehicle cast to it.
     */
    public TelmenexClient(Context context, TelmenexClient.Callback callback) {
        // The two collections have no initializer, so they are still null here and these checks
        // create them before the seed entries are added.
        if (com.telmenex.constant.Util.INSTANCE.isNull(noNeedCookie)) {
            noNeedCookie = new HashSet<>();
        }
        if (com.telmenex.constant.Util.INSTANCE.isNull(noNeedVehicle)) {
            noNeedVehicle = new ArrayList<>();
        }
        // Seed entry: any URL containing this path is sent without the ticket cookie.
        noNeedCookie.add("/auth/user/set_password/");
        // Seed entry: a non-VIP account user's POST to any URL containing this path carries the
        // ticket but no vehicle id.
        noNeedVehicle.add("/growth/exp_record/");
        // The interceptor built here closes over this context and this instance, so it reads the
        // exemption collections as they stand at request time, including later add and remove
        // calls.
        httpClient = createOkHttpClient(context);
        Gson gson = createGson();
        // The callback goes only to BaseResponseConverterFactory, together with the Gson built
        // above; the RxJava call adapter lets service methods return RxJava types.
        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(BackendUrl.of(BASE_URL))
                .addConverterFactory(BaseResponseConverterFactory.create(gson, callback))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Each create call returns a proxy bound to the same Retrofit configuration, so every
        // service shares base URL, converter and HTTP client.
        groupService = retrofit.create(GroupService.class);
        sceneService = retrofit.create(SceneService.class);
        analyzeService = retrofit.create(AnalyzeService.class);
        peccancyService = retrofit.create(PeccancyService.class);
        securityService = retrofit.create(SecurityService.class);
        vehicleService = retrofit.create(VehicleService.class);
        settingService = retrofit.create(SettingService.class);
        messageService = retrofit.create(MessageService.class);
        maintainService = retrofit.create(MaintainService.class);
        carGuideService = retrofit.create(CarGuideService.class);
        my4SService = retrofit.create(My4SService.class);
        actionsService = retrofit.create(ActionsService.class);
        adService = retrofit.create(AdService.class);
        accountService = retrofit.create(AccountService.class);
        verificationCodeService = retrofit.create(VerificationCodeService.class);
        lifeService = retrofit.create(LifeService.class);
        socialService = retrofit.create(SocialService.class);
        certificateService = retrofit.create(CertificateService.class);
        wxService = retrofit.create(WxService.class);
        locationService = retrofit.create(LocationService.class);
        reservationService = retrofit.create(ReservationService.class);
        lotteryService = retrofit.create(LotteryService.class);
        vehicleShareService = retrofit.create(VehicleShareService.class);
        askHelpService = retrofit.create(AskHelpService.class);
        privacyService = retrofit.create(PrivacyService.class);
        functionService = retrofit.create(FunctionService.class);
        evaluationService = retrofit.create(EvaluationService.class);
        qaService = retrofit.create(QaService.class);
        redDotService = retrofit.create(RedDotService.class);
        carWashService = retrofit.create(CarWashService.class);
        communityService = retrofit.create(CommunityService.class);
        homePageService = retrofit.create(HomePageService.class);
        oilService = retrofit.create(OilService.class);
        tourismService = retrofit.create(TourismService.class);
        imService = retrofit.create(ImService.class);
        emergencyAdService = retrofit.create(EmergencyAdService.class);
        fileService = retrofit.create(FileService.class);
        goodStartService = retrofit.create(GoodStartService.class);
        electricService = retrofit.create(ElectricService.class);
        couponService = retrofit.create(CouponService.class);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Takes effect on the next request, since isNeedVehicle iterates the live list; removing a
     * fragment that is not present leaves the list unchanged.
     */
    public void removeNoNeedVehicleUrl(String url) {
        noNeedVehicle.remove(url);
    }

    /**
     * Being a list, the same fragment can be added twice; one remove call then takes out only one
     * copy.
     */
    public void addNoNeedVehicleUrl(String url) {
        noNeedVehicle.add(url);
    }

    /**
     * Returns false, meaning no vehicle id in the cookie, only when all hold: the method is
     * exactly "POST", the application has an account user, that user is not VIP, and the URL
     * contains some entry of noNeedVehicle. Example: a non-VIP user's POST to a URL ending in
     * /growth/exp_record/ gives false, while a GET to the same URL, or the same POST by a VIP
     * user, gives true.
     */
    private boolean isNeedVehicle(Context context, String url, String method) {
        RetrofitApplication applicationContext = (RetrofitApplication) context.getApplicationContext();
        // VIP status here comes from the account user, whereas the interceptor picks the cookie
        // key from the vehicle's own isVip, so the two checks can differ.
        if (method != null && method.equals("POST") && applicationContext.getAccountUser() != null && !applicationContext.getAccountUser().isVip()) {
            // An empty list or empty URL skips the loop and falls through to true.
            if (!com.telmenex.constant.Util.INSTANCE.isNullOrEmpty(noNeedVehicle) && !com.telmenex.constant.Util.INSTANCE.isNullOrEmpty(url)) {
                for (String str : noNeedVehicle) {
                    if (url.contains(str)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Set semantics: adding an entry already present has no effect.
     */
    public void addNoNeedCookieUrl(String key) {
        noNeedCookie.add(key);
    }

    public void removeNoNeedCookieUrl(String url) {
        noNeedCookie.remove(url);
    }

    /**
     * Defaults to true, cookie needed, when the exemption set or the URL is reported empty by
     * Util; otherwise the first entry found as a substring of the URL makes it false.
     */
    private boolean isNeedCookie(String url) {
        if (com.telmenex.constant.Util.INSTANCE.isNullOrEmpty(noNeedCookie) || com.telmenex.constant.Util.INSTANCE.isNullOrEmpty(url)) {
            return true;
        }
        for (String str : noNeedCookie) {
            if (url.contains(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the client used by Retrofit and returned by getHttpClient; the interceptor added here
     * runs for every call made through it.
     */
    @NonNull
    private OkHttpClient createOkHttpClient(final Context context) {
        final RetrofitApplication app = (RetrofitApplication) context.getApplicationContext();
        // Registered with addInterceptor, so it runs once per call before OkHttp's own handling,
        // and its headers are set before redirects or retries.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The new request targets the URL returned by BackendUrl.of, but the cookie and
                // vehicle checks below match against the original request URL string.
                Request.Builder requestBuilder = request.newBuilder().url(BackendUrl.of(request.url()));
                String method = request.method();
                String url = request.url().toString();
                boolean isNeedCookie = isNeedCookie(url);
                Log.d(TAG, "intercept needCookie:" + isNeedCookie + " isNeedCookie url:" + url);
                // With a cookie, the result looks like "ticket=T;vehicle_id=7" for a VIP vehicle
                // with id 7, "ticket=T;normal_vehicle_id=7" for a non-VIP one, or just "ticket=T"
                // when there is no vehicle or the vehicle id is skipped.
                if (isNeedCookie) {
                    StringBuilder cookie = new StringBuilder();
                    cookie.append("ticket=");
                    // The token is read fresh for each request, so a new ticket stored after login
                    // is picked up without rebuilding the client.
                    cookie.append(Util.INSTANCE.nullToDefault(TicketUtil.getTicketToken(context)));
                    boolean needVehicle = isNeedVehicle(context, url, method);
                    Log.d(TAG, "intercept needVehicle:" + needVehicle);
                    if (needVehicle) {
                        // With no current vehicle the cookie holds only the ticket, even when
                        // needVehicle is true.
                        if (app.getVehicle() != null) {
                            boolean vip = app.getVehicle().isVip();
                            Log.d(TAG, "intercept RetrofitApplication.vehicle.isVip:" + vip);
                            if (vip) {
                                cookie.append(";vehicle_id=");
                            } else {
                                cookie.append(";normal_vehicle_id=");
                            }
                            cookie.append(app.getVehicle().getId());
                        }
                    }
                    // addHeader appends rather than replaces, so any cookie or User-Agent header
                    // already set by a service method remains alongside these.
                    requestBuilder
                            .addHeader("cookie", cookie.toString())
                            .addHeader("User-Agent", UserAgentUtil.INSTANCE.getUserAgent(context));
                } else {
                    // Exempt requests still get a User-Agent so the backend sees the same client
                    // identity.
                    requestBuilder
                            .addHeader("User-Agent", UserAgentUtil.INSTANCE.getUserAgent(context));
                }
                request = requestBuilder.build();
                // Only the rebuilt request, with its new URL and headers, continues down the
                // chain.
                return chain.proceed(request);
            }
        });
        // The write timeout is not set here and so stays at OkHttp's default.
        builder.readTimeout(TIMEOUT_TIME, TimeUnit.SECONDS).connectTimeout(TelmenexClient.TIMEOUT_TIME, TimeUnit.SECONDS);
        // With retries off, a failed connection reaches the caller as an error instead of being
        // retried silently by OkHttp.
        builder.retryOnConnectionFailure(false);
        return builder.build();
    }

    /**
     * Gson looks up adapters by exact type, so each adapter is registered for both the boxed and
     * the primitive form to cover fields declared either way.
     */
    @NonNull
    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                .registerTypeAdapter(long.class, new LongDefault0Adapter())
                .create();
    }

    public FunctionService getFunctionService() {
        return functionService;
    }

    public SceneService getSceneService() {
        return sceneService;
    }

    public GroupService getGroupService() {
        return groupService;
    }

    public AnalyzeService getAnalyzeService() {
        return analyzeService;
    }

    public PeccancyService getPeccancyService() {
        return peccancyService;
    }

    public SecurityService getSecurityService() {
        return securityService;
    }

    public SettingService getSettingService() {
        return settingService;
    }

    public VehicleService getVehicleService() {
        return vehicleService;
    }

    public MessageService getMessageService() {
        return messageService;
    }

    public MaintainService getMaintainService() {
        return maintainService;
    }

    public CarGuideService getCarGuideService() {
        return carGuideService;
    }

    public My4SService getMy4SService() {
        return my4SService;
    }

    public ActionsService getActionsService() {
        return actionsService;
    }

    public AdService getAdService() {
        return adService;
    }

    public AccountService getAccountService() {
        return accountService;
    }

    public VerificationCodeService getVerificationCodeService() {
        return verificationCodeService;
    }

    public LifeService getLifeService() {
        return lifeService;
    }

    public OilService getOilService() {
        return oilService;
    }

    public TourismService getTourismService() {
        return tourismService;
    }

    public ElectricService getElectricService() {
        return electricService;
    }

    public CouponService getCouponService() {
        return couponService;
    }

    public SocialService getSocialService() {
        return socialService;
    }

    public CertificateService getCertificateService() {
        return certificateService;
    }

    /**
     * Created on first call and cached, so every later call returns the same proxy; the same
     * pattern is used for the growth and medal services.
     */
    public TopicService getTopicService() {
        if (topicService == null) {
            topicService = retrofit.create(TopicService.class);
        }
        return topicService;
    }

    public GrowthService getGrowthService() {
        if (growthService == null) {
            growthService = retrofit.create(GrowthService.class);
        }
        return growthService;
    }

    public MedalService getMedalService() {
        if (medalService == null) {
            medalService = retrofit.create(MedalService.class);
        }
        return medalService;
    }

    public VehicleShareService getVehicleShareService() {
        return vehicleShareService;
    }

    public LotteryService getLotteryService() {
        return lotteryService;
    }

    public ReservationService getReservationService() {
        return reservationService;
    }

    public LocationService getLocationService() {
        return locationService;
    }

    public WxService getWxService() {
        return wxService;
    }

    public AskHelpService getAskHelpService() {
        return askHelpService;
    }

    public PrivacyService getPrivacyService() {
        return privacyService;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public EvaluationService getEvaluationService() {
        return evaluationService;
    }

    public RedDotService getRedDotService() {
        return redDotService;
    }

    public QaService getQaService() {
        return qaService;
    }

    public CarWashService getCarWashService() {
        return carWashService;
    }

    public CommunityService getCommunityService() {
        return communityService;
    }

    public HomePageService getHomePageService() {
        return homePageService;
    }

    public ImService getImService() {
        return imService;
    }

    public EmergencyAdService getEmergencyAdService() {
        return emergencyAdService;
    }

    public FileService getFileService() {
        return fileService;
    }

    public GoodStartService getGoodStartService() {
        return goodStartService;
    }

    /**
     * Buffers the lines reported by OkHttp's logging interceptor so that one exchange is printed
     * as a single log entry instead of line by line.
     */
    private class HttpLogger implements HttpLoggingInterceptor.Logger {
        /**
         * Shared across all log calls, so it holds every line since the last reset.
         */
        private StringBuilder mMessage = new StringBuilder();

        @Override
        public void log(String message) {
            // 请求或者响应开始
            if (message.startsWith("--> POST")) {
                // Resets the buffer only at the start of a POST; other request lines are appended
                // to what is already buffered.
                mMessage.setLength(0);
            }
            // 以{}或者[]形式的说明是响应结果的json数据，需要进行格式化
            if ((message.startsWith("{") && message.endsWith("}"))
                    || (message.startsWith("[") && message.endsWith("]"))) {
                // Only a line that both starts and ends with matching braces or brackets is
                // treated as a JSON body and pretty-printed.
                message = JsonUtil.formatJson(message);
            }
            // Each line is stored with a trailing newline so the printed entry keeps one line per
            // log call.
            mMessage.append(message.concat("\n"));
            // 响应结束，打印整条日志
            if (message.startsWith("<-- END HTTP")) {
                // Emits the whole buffer at the end-of-response marker. Example: "--> POST ...",
                // "{...}", "<-- END HTTP" produce one entry with the formatted JSON between the
                // request and end lines.
                LogUtils.INSTANCE.d(mMessage.toString());
            }
        }
    }

    /**
     * Passed from the constructor to BaseResponseConverterFactory; when its method is called is
     * decided there.
     */
    public interface Callback {

        void processWhenBaseResponse401();

    }

}
