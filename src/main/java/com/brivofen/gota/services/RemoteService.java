/*
 * Holds the one process-wide place where the app gets its Retrofit service proxies. A caller gets
 * the singleton with getInstance and then asks it for an API interface; the first request for each
 * interface builds a RestAdapter on SERVER_ADDRESS and caches the proxy it creates. Later requests
 * return that cached proxy, so every API shares the endpoint that was fixed when the class loaded.
 * The proxies keep no state between calls, and each call's result arrives through the Callback
 * passed to the interface method.
 */
package com.brivofen.gota.services;

import retrofit.RestAdapter;

public class RemoteService {

    /**
     * Read once from the gota.server.host system property when the class loads, and if the
     * property is unset it falls back to the built-in host.
     */
    public static String SERVER_HOST = System.getProperty("gota.server.host", "203.0.113.10");
    public static String SERVER_ADDRESS = "http://" + SERVER_HOST + ":" + System.getProperty("gota.server.port", "9090");

    /**
     * Created on the first getInstance call and never replaced after that.
     */
    private static RemoteService remoteService;

    /**
     * Each field stays null until its getter first runs, and from then on it holds the proxy that
     * the getter returns on every call.
     */
    private ArmyServiceApi armyServiceApi;
    private RanksServiceApi ranksServiceApi;
    private AttackServiceApi attackServiceApi;
    private BonusServiceApi bonusServiceApi;
    private ClansServiceApi clansServiceApi;
    private MessagesServiceApi messagesServiceApi;
    private LiveUpdateServiceApi liveUpdateServiceApi;
    private ActionLogServiceApi actionLogServiceApi;
    private CountryServiceApi countryServiceApi;
    private WarServiceApi warServiceApi;
    private NaturalResourcesServiceApi naturalResourcesServiceApi;
    private MarketServiceApi marketServiceApi;
    private GeneralServiceApi generalServiceApi;
    private EventsServiceApi eventsServiceApi;
    private NewsServiceApi newsServiceApi;
    private NotificationsServiceApi notificationsServiceApi;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private RemoteService() {
    }

    /**
     * Lazy creation: the first call builds the instance and every later call returns the same one.
     */
    public static RemoteService getInstance() {
        if (remoteService == null)
            remoteService = new RemoteService();
        return remoteService;
    }

    /**
     * On the first call this builds an adapter and a proxy for ArmyServiceApi, and on later calls
     * it returns the cached proxy without building a new adapter. Every other getter below follows
     * this same pattern for its own interface.
     */
    public ArmyServiceApi getArmyServiceApi() {
        if (armyServiceApi == null) {
            // Each getter builds its own adapter, but all of them point at the same SERVER_ADDRESS
            // with the library's default settings.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            armyServiceApi = restAdapter.create(ArmyServiceApi.class);
        }
        return armyServiceApi;
    }

    /**
     * Same lazy pattern, caching the ranks proxy in ranksServiceApi.
     */
    public RanksServiceApi getRanksServiceApi() {
        if (ranksServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            ranksServiceApi = restAdapter.create(RanksServiceApi.class);
        }
        return ranksServiceApi;
    }

    public AttackServiceApi getAttackServiceApi() {
        if (attackServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            attackServiceApi = restAdapter.create(AttackServiceApi.class);
        }
        return attackServiceApi;
    }

    /**
     * Same lazy pattern, caching the bonus proxy.
     */
    public BonusServiceApi getBonusServiceApi() {
        if (bonusServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            bonusServiceApi = restAdapter.create(BonusServiceApi.class);
        }
        return bonusServiceApi;
    }

    public ClansServiceApi getClansServiceApi() {
        if (clansServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            clansServiceApi = restAdapter.create(ClansServiceApi.class);
        }
        return clansServiceApi;
    }

    public MessagesServiceApi getMessagesServiceApi() {
        if (messagesServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            messagesServiceApi = restAdapter.create(MessagesServiceApi.class);
        }
        return messagesServiceApi;
    }

    public LiveUpdateServiceApi getLiveUpdateServiceApi() {
        if (liveUpdateServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            liveUpdateServiceApi = restAdapter.create(LiveUpdateServiceApi.class);
        }
        return liveUpdateServiceApi;
    }

    public ActionLogServiceApi getActionLogServiceApi() {
        if (actionLogServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            actionLogServiceApi = restAdapter.create(ActionLogServiceApi.class);
        }
        return actionLogServiceApi;
    }

    public CountryServiceApi getCountryServiceApi() {
        if (countryServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            countryServiceApi = restAdapter.create(CountryServiceApi.class);
        }
        return countryServiceApi;
    }

    /**
     * Same lazy pattern; the war calls it serves send no Authorization header.
     */
    public WarServiceApi getWarServiceApi() {
        if (warServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            warServiceApi = restAdapter.create(WarServiceApi.class);
        }
        return warServiceApi;
    }

    public NaturalResourcesServiceApi getNaturalResourcesServiceApi() {
        if (naturalResourcesServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            naturalResourcesServiceApi = restAdapter.create(NaturalResourcesServiceApi.class);
        }
        return naturalResourcesServiceApi;
    }

    public MarketServiceApi getMarketServiceApi() {
        if (marketServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            marketServiceApi = restAdapter.create(MarketServiceApi.class);
        }
        return marketServiceApi;
    }

    /**
     * Same lazy pattern for the one unauthenticated server-time call.
     */
    public GeneralServiceApi getGeneralServiceApi() {
        if (generalServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            generalServiceApi = restAdapter.create(GeneralServiceApi.class);
        }
        return generalServiceApi;
    }

    public EventsServiceApi getEventsServiceApi() {
        if (eventsServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            eventsServiceApi = restAdapter.create(EventsServiceApi.class);
        }
        return eventsServiceApi;
    }

    public NewsServiceApi getNewsServiceApi() {
        if (newsServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            newsServiceApi = restAdapter.create(NewsServiceApi.class);
        }
        return newsServiceApi;
    }

    /**
     * Same lazy pattern, and the last getter of the set.
     */
    public NotificationsServiceApi getNotificationsServiceApi() {
        if (notificationsServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            notificationsServiceApi = restAdapter.create(NotificationsServiceApi.class);
        }
        return notificationsServiceApi;
    }
}
