/*
 * Builds and holds the app's object graph. It connects factories into providers, keeps most of
 * them as singletons that live as long as one component, and fills the fields of activities,
 * fragments, services, view models and a few helpers on request. A caller sets an AndroidModule
 * and a SwrModule on a Builder (a PlayerModule is optional) and then calls build, which runs
 * initialize once to connect the providers. The app objects behind the DoubleCheck providers are
 * created on their first get(), which happens inside the private inject methods that the public
 * inject overloads call. Each component built has its own provider fields and therefore its own
 * singletons. The few private get methods create a fresh object on every call.
 */
package de.cyvonor.android.impl.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.cyvonor.swr3.account.ARDAccountHandler;
import de.cyvonor.swr3.account.ARDAccountHandler_Factory;
import de.cyvonor.swr3.account.AccountWebFragment;
import de.cyvonor.swr3.account.AccountWebFragment_MembersInjector;
import de.cyvonor.swr3.account.api.AccountApi;
import de.cyvonor.swr3.account.api.AccountApi_Factory;
import de.cyvonor.swr3.account.api.AccountRepository_Factory;
import de.cyvonor.swr3.alarm.AlarmActiveActivity;
import de.cyvonor.swr3.alarm.AlarmActiveActivity_MembersInjector;
import de.cyvonor.swr3.alarm.AlarmHandler;
import de.cyvonor.swr3.alarm.AlarmHandler_Factory;
import de.cyvonor.swr3.alarm.AlarmHandler_MembersInjector;
import de.cyvonor.swr3.alarm.AlarmService;
import de.cyvonor.swr3.alarm.AlarmService_MembersInjector;
import de.cyvonor.swr3.alarm.BootCompleteService;
import de.cyvonor.swr3.alarm.BootCompleteService_MembersInjector;
import de.cyvonor.swr3.alarm.SettingsAlarmFragment;
import de.cyvonor.swr3.alarm.SettingsAlarmFragment_MembersInjector;
import de.cyvonor.swr3.ccc.api.RetrofitService;
import de.cyvonor.swr3.ccc.api.RetrofitService_Factory;
import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.ccc.api.SwrServiceProvider_Factory;
import de.cyvonor.swr3.ccc.dagger.GlobalAppRegistry;
import de.cyvonor.swr3.ccc.dagger.GlobalAppRegistry_MembersInjector;
import de.cyvonor.swr3.ccc.dagger.PlayerModule;
import de.cyvonor.swr3.ccc.dagger.PlayerModule_GetPlayerFactory;
import de.cyvonor.swr3.ccc.dagger.SwrModule;
import de.cyvonor.swr3.ccc.dagger.SwrModule_GetStateFactory;
import de.cyvonor.swr3.ccc.dagger.SwrModule_GetStationFactory;
import de.cyvonor.swr3.ccc.dagger.WeakRegistry;
import de.cyvonor.swr3.ccc.dagger.WeakRegistry_Factory;
import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.errors.DialogHandler_Factory;
import de.cyvonor.swr3.ccc.navigation.ConfigurationActivity;
import de.cyvonor.swr3.ccc.navigation.ConfigurationActivity_MembersInjector;
import de.cyvonor.swr3.ccc.navigation.ContentOverviewFragment;
import de.cyvonor.swr3.ccc.navigation.ContentOverviewFragment_MembersInjector;
import de.cyvonor.swr3.ccc.navigation.MainWorkerFragment;
import de.cyvonor.swr3.ccc.navigation.MainWorkerFragment_MembersInjector;
import de.cyvonor.swr3.ccc.navigation.NavigationActivity;
import de.cyvonor.swr3.ccc.navigation.NavigationActivity_MembersInjector;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.ccc.navigation.NavigationManager_Factory;
import de.cyvonor.swr3.ccc.navigation.OverlayContainerFragment;
import de.cyvonor.swr3.ccc.navigation.OverlayContainerFragment_MembersInjector;
import de.cyvonor.swr3.ccc.navigation.PermissionActivity;
import de.cyvonor.swr3.content.ContentReloadRepository;
import de.cyvonor.swr3.content.ContentReloadRepository_Factory;
import de.cyvonor.swr3.content.ContentRepository;
import de.cyvonor.swr3.content.ContentRepository_Factory;
import de.cyvonor.swr3.content.ContentViewModel;
import de.cyvonor.swr3.content.ContentViewModel_MembersInjector;
import de.cyvonor.swr3.content.api.ContentApi;
import de.cyvonor.swr3.content.api.ContentApi_Factory;
import de.cyvonor.swr3.content.newswidget.NewsWidgetRepository;
import de.cyvonor.swr3.content.newswidget.api.NewsWidgetApi;
import de.cyvonor.swr3.content.newswidget.api.NewsWidgetApi_Factory;
import de.cyvonor.swr3.content.traffic.TrafficRepository;
import de.cyvonor.swr3.content.traffic.api.TrafficApi;
import de.cyvonor.swr3.content.traffic.api.TrafficApi_Factory;
import de.cyvonor.swr3.content.weather.WeatherOverviewViewModel;
import de.cyvonor.swr3.content.weather.WeatherOverviewViewModel_MembersInjector;
import de.cyvonor.swr3.content.weather.WeatherRepository;
import de.cyvonor.swr3.content.weather.WeatherRepository_Factory;
import de.cyvonor.swr3.content.weather.api.WeatherApi;
import de.cyvonor.swr3.content.weather.api.WeatherApi_Factory;
import de.cyvonor.swr3.content.weather.view.WeatherOverviewContainerFragment;
import de.cyvonor.swr3.content.weather.view.WeatherOverviewContainerFragment_MembersInjector;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.DownloadHandler_Factory;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.download.LikeHandler_Factory;
import de.cyvonor.swr3.download.api.LikeApi;
import de.cyvonor.swr3.download.api.LikeApi_Factory;
import de.cyvonor.swr3.download.api.LikeRepository;
import de.cyvonor.swr3.download.api.LikeRepository_Factory;
import de.cyvonor.swr3.entry.EntryActivity;
import de.cyvonor.swr3.entry.EntryActivity_MembersInjector;
import de.cyvonor.swr3.entry.boarding.BoardingFragment;
import de.cyvonor.swr3.entry.boarding.BoardingFragment_MembersInjector;
import de.cyvonor.swr3.home.NowFragment;
import de.cyvonor.swr3.home.NowFragment_MembersInjector;
import de.cyvonor.swr3.home.RadioFragment;
import de.cyvonor.swr3.home.RadioFragment_MembersInjector;
import de.cyvonor.swr3.home.UserFragment;
import de.cyvonor.swr3.home.UserFragment_MembersInjector;
import de.cyvonor.swr3.news.NewsDetailFragment;
import de.cyvonor.swr3.news.NewsDetailFragment_MembersInjector;
import de.cyvonor.swr3.newscast.NewscastFragment;
import de.cyvonor.swr3.newscast.NewscastFragment_MembersInjector;
import de.cyvonor.swr3.player.MaxiPlayerFragment;
import de.cyvonor.swr3.player.MaxiPlayerFragment_MembersInjector;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.player.PlayerHandler_Factory;
import de.cyvonor.swr3.player.PlayerView;
import de.cyvonor.swr3.player.StreamingPlayer;
import de.cyvonor.swr3.player.StreamingPlayer_Factory;
import de.cyvonor.swr3.player.TrackUrlPlayer;
import de.cyvonor.swr3.player.TrackUrlPlayer_Factory;
import de.cyvonor.swr3.player.UrlPlayer;
import de.cyvonor.swr3.player.UrlPlayer_Factory;
import de.cyvonor.swr3.player.cmds.CommandClickHandler;
import de.cyvonor.swr3.player.cmds.CommandClickHandler_Factory;
import de.cyvonor.swr3.player.cmds.ui.CommandContextDialog;
import de.cyvonor.swr3.player.cmds.ui.CommandContextDialog_MembersInjector;
import de.cyvonor.swr3.player.cmds.ui.SleeptimerFragment;
import de.cyvonor.swr3.player.cmds.ui.SleeptimerFragment_MembersInjector;
import de.cyvonor.swr3.player.data.DataApi;
import de.cyvonor.swr3.player.data.DataApi_Factory;
import de.cyvonor.swr3.player.data.LiveShowViewModel;
import de.cyvonor.swr3.player.data.LiveShowViewModel_MembersInjector;
import de.cyvonor.swr3.player.data.ShowListViewModel;
import de.cyvonor.swr3.player.data.ShowListViewModel_MembersInjector;
import de.cyvonor.swr3.player.data.TrackListViewModel;
import de.cyvonor.swr3.player.data.TrackListViewModel_MembersInjector;
import de.cyvonor.swr3.player.exo.AppPlayer;
import de.cyvonor.swr3.player.exo.AppPlayer_Factory;
import de.cyvonor.swr3.player.impl.InjectionHelper;
import de.cyvonor.swr3.player.impl.InjectionHelper_MembersInjector;
import de.cyvonor.swr3.player.media.MediaBrowserService;
import de.cyvonor.swr3.player.media.MediaBrowserService_MembersInjector;
import de.cyvonor.swr3.player.media.MediaService;
import de.cyvonor.swr3.player.media.MediaService_MembersInjector;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.meta.stream.StreamApi_Factory;
import de.cyvonor.swr3.playlist.OfflineSongsOverviewFragment;
import de.cyvonor.swr3.playlist.OfflineSongsOverviewFragment_MembersInjector;
import de.cyvonor.swr3.playlist.PlaylistFragment;
import de.cyvonor.swr3.playlist.PlaylistFragment_MembersInjector;
import de.cyvonor.swr3.podcast.PodcastDetailFragment;
import de.cyvonor.swr3.podcast.PodcastDetailFragment_MembersInjector;
import de.cyvonor.swr3.podcast.PodcastEpisodeDetailFragment;
import de.cyvonor.swr3.podcast.PodcastEpisodeDetailFragment_MembersInjector;
import de.cyvonor.swr3.podcast.UserPodcastOverviewFragment;
import de.cyvonor.swr3.podcast.UserPodcastOverviewFragment_MembersInjector;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.register.ImageLoader;
import de.cyvonor.swr3.register.ImageLoader_Factory;
import de.cyvonor.swr3.register.impl.RegisterDataService;
import de.cyvonor.swr3.register.impl.RegisterDataService_Factory;
import de.cyvonor.swr3.register.impl.RegistrationStorage;
import de.cyvonor.swr3.register.impl.RegistrationStorage_Factory;
import de.cyvonor.swr3.register.impl.Station;
import de.cyvonor.swr3.sendungen.ShowDetailFragment;
import de.cyvonor.swr3.sendungen.ShowDetailFragment_MembersInjector;
import de.cyvonor.swr3.sendungen.ShowOverviewFragment;
import de.cyvonor.swr3.sendungen.ShowOverviewFragment_MembersInjector;
import de.cyvonor.swr3.settings.SettingsLocationViewModel;
import de.cyvonor.swr3.settings.SettingsLocationViewModel_MembersInjector;
import de.cyvonor.swr3.settings.ui.DeveloperSettings;
import de.cyvonor.swr3.settings.ui.DeveloperSettings_MembersInjector;
import de.cyvonor.swr3.settings.ui.SettingsAccountDetailFragment;
import de.cyvonor.swr3.settings.ui.SettingsAccountDetailFragment_MembersInjector;
import de.cyvonor.swr3.settings.ui.SettingsFragment;
import de.cyvonor.swr3.settings.ui.SettingsFragment_MembersInjector;
import de.cyvonor.swr3.settings.ui.SettingsLocationFragment;
import de.cyvonor.swr3.settings.ui.SettingsLocationFragment_MembersInjector;
import de.cyvonor.swr3.tooltips.TooltipManager;
import de.cyvonor.swr3.tooltips.TooltipManager_Factory;
import de.cyvonor.swr3.tooltips.TooltipsFragment;
import de.cyvonor.swr3.tooltips.TooltipsFragment_MembersInjector;
import de.cyvonor.swr3.tracks.TrackRepository;
import de.cyvonor.swr3.tracks.TrackRepository_Factory;
import de.cyvonor.swr3.user.UserViewModel;
import de.cyvonor.swr3.user.UserViewModel_MembersInjector;
import de.cyvonor.swr3.webviews.InAppWebFragment;
import de.cyvonor.swr3.webviews.InAppWebFragment_MembersInjector;
import de.cyvonor.swr3.widget.studiomail.StudioMailFragment;
import de.cyvonor.swr3.widget.studiomail.StudioMailFragment_MembersInjector;
import de.cyvonor.swr3.widget.studiomail.api.FeedbackApi;

import javax.inject.Provider;

/**
 * Implements AppComponent by passing each inject overload to a private method that sets the
 * target's fields from the providers below. An instance can only be obtained through builder() and
 * Builder.build.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<ARDAccountHandler> aRDAccountHandlerProvider;

  private Provider<AccountApi> accountApiProvider;

  /**
   * Held as the bare factory, not wrapped in DoubleCheck, so each get() creates a new
   * AccountRepository. In this class it is only passed to the ARDAccountHandler factory.
   */
  private AccountRepository_Factory accountRepositoryProvider;

  private Provider<AlarmHandler> alarmHandlerProvider;

  /**
   * The concrete exo player. PlayerModule receives it as an input, and GlobalAppRegistry receives
   * it directly.
   */
  private Provider<AppPlayer> appPlayerProvider;

  private Provider<CommandClickHandler> commandClickHandlerProvider;

  private Provider<ContentApi> contentApiProvider;

  private Provider<ContentReloadRepository> contentReloadRepositoryProvider;

  private Provider<ContentRepository> contentRepositoryProvider;

  private Provider<DialogHandler> dialogHandlerProvider;

  private Provider<DownloadHandler> downloadHandlerProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() asks AndroidModule for the context again instead of
   * returning a cached value. Most of the factories in initialize take it as an input.
   */
  private AndroidModule_GetAppContextFactory getAppContextProvider;

  /**
   * Holds the player interface type that PlayerModule provides. It is a separate provider from
   * appPlayerProvider, and because both types are named AppPlayer, this one has to be written
   * fully qualified. MediaService and InjectionHelper receive it.
   */
  private Provider<de.cyvonor.swr3.interfaces.player.variants.AppPlayer> getPlayerProvider;

  /**
   * Holds the AppRegisterStorage that SwrModule builds from registrationStorageProvider. Most API
   * providers take it together with swrServiceProvider, and several screens receive it as their
   * register storage.
   */
  private Provider<AppRegisterStorage> getStateProvider;

  /**
   * The Station that SwrModule supplies. In this class only RegistrationStorage consumes it.
   */
  private Provider<Station> getStationProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<LikeApi> likeApiProvider;

  private Provider<LikeHandler> likeHandlerProvider;

  private Provider<LikeRepository> likeRepositoryProvider;

  private Provider<NavigationManager> navigationManagerProvider;

  private Provider<NewsWidgetApi> newsWidgetApiProvider;

  /**
   * The most widely injected singleton. It combines the three players, the stream API, and the
   * like and download handlers.
   */
  private Provider<PlayerHandler> playerHandlerProvider;

  private Provider<RegisterDataService> registerDataServiceProvider;

  /**
   * StudioMailFragment, EntryActivity and DeveloperSettings read this directly. Other targets get
   * the AppRegisterStorage from getStateProvider instead.
   */
  private Provider<RegistrationStorage> registrationStorageProvider;

  private Provider<RetrofitService> retrofitServiceProvider;

  private Provider<StreamApi> streamApiProvider;

  private Provider<StreamingPlayer> streamingPlayerProvider;

  private Provider<SwrServiceProvider> swrServiceProvider;

  private Provider<TooltipManager> tooltipManagerProvider;

  private Provider<TrackRepository> trackRepositoryProvider;

  private Provider<TrackUrlPlayer> trackUrlPlayerProvider;

  private Provider<TrafficApi> trafficApiProvider;

  private Provider<UrlPlayer> urlPlayerProvider;

  private Provider<WeakRegistry> weakRegistryProvider;

  private Provider<WeatherApi> weatherApiProvider;

  private Provider<WeatherRepository> weatherRepositoryProvider;

  /**
   * Private, so a component only comes from Builder.build. By then build has made sure the modules
   * that initialize reads are set.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point. The returned builder must receive an AndroidModule and a SwrModule before build
   * succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Unscoped: each call wraps the cached TrafficApi in a new TrafficRepository. So every
   * ContentViewModel injection gets its own repository, and all of them share one API instance.
   */
  private TrafficRepository getTrafficRepository() {
    return new TrafficRepository(trafficApiProvider.get());
  }

  /**
   * Same pattern as the traffic repository: a new NewsWidgetRepository on each call around the
   * single cached NewsWidgetApi.
   */
  private NewsWidgetRepository getNewsWidgetRepository() {
    return new NewsWidgetRepository(newsWidgetApiProvider.get());
  }

  /**
   * Built through the factory's static constructor on each call, not through a provider. For
   * example, injecting one TrackListViewModel and one ShowListViewModel creates two DataApi
   * objects that share one AppRegisterStorage and one SwrServiceProvider.
   */
  private DataApi getDataApi() {
    return DataApi_Factory.newDataApi(getStateProvider.get(), swrServiceProvider.get());
  }

  /**
   * Constructed directly, so each StudioMailFragment injection gets a new FeedbackApi. It is built
   * from the same two singletons that DataApi uses.
   */
  private FeedbackApi getFeedbackApi() {
    return new FeedbackApi(getStateProvider.get(), swrServiceProvider.get());
  }

  /**
   * Assigns every provider field in dependency order. Each create call stores the provider
   * references it receives at that moment, so a field must be assigned before any line that passes
   * it on. For instance, moving the registrationStorageProvider assignment below getStateProvider
   * would hand SwrModule's factory a null provider. The three builder modules read here are
   * non-null, because build checks or fills them first.
   */
  private void initialize(final Builder builder) {
    // DialogHandler and NavigationManager need no inputs, so they are wired first. Most handlers
    // and screens below depend on one or both of them.
    this.dialogHandlerProvider = DoubleCheck.provider(DialogHandler_Factory.create());
    this.navigationManagerProvider = DoubleCheck.provider(NavigationManager_Factory.create());
    this.getAppContextProvider = AndroidModule_GetAppContextFactory.create(builder.androidModule);
    // RegistrationStorage on the next statement needs this Station, the context and the
    // WeakRegistry, so all three are assigned before it.
    this.getStationProvider =
        DoubleCheck.provider(SwrModule_GetStationFactory.create(builder.swrModule));
    this.weakRegistryProvider = DoubleCheck.provider(WeakRegistry_Factory.create());
    this.registrationStorageProvider =
        DoubleCheck.provider(
            RegistrationStorage_Factory.create(
                getAppContextProvider, getStationProvider, weakRegistryProvider));
    // SwrModule's state factory takes registrationStorageProvider. That is why RegistrationStorage
    // has to be wired before this line.
    this.getStateProvider =
        DoubleCheck.provider(
            SwrModule_GetStateFactory.create(builder.swrModule, registrationStorageProvider));
    // Network chain: the Retrofit service is built from the context, and SwrServiceProvider wraps
    // it. Every API provider below takes SwrServiceProvider.
    this.retrofitServiceProvider =
        DoubleCheck.provider(RetrofitService_Factory.create(getAppContextProvider));
    this.swrServiceProvider =
        DoubleCheck.provider(SwrServiceProvider_Factory.create(retrofitServiceProvider));
    // StreamApi is the first consumer of both the state and the service provider. The streaming
    // player, player handler, content repository, register service and track repository below all
    // take it.
    this.streamApiProvider =
        DoubleCheck.provider(
            StreamApi_Factory.create(getStateProvider, swrServiceProvider, dialogHandlerProvider));
    // The concrete player is assigned before PlayerModule's factory, which receives it together
    // with the context.
    this.appPlayerProvider = DoubleCheck.provider(AppPlayer_Factory.create(getAppContextProvider));
    this.getPlayerProvider =
        DoubleCheck.provider(
            PlayerModule_GetPlayerFactory.create(
                builder.playerModule, getAppContextProvider, appPlayerProvider));
    // TooltipManager needs NavigationManager and must exist before StreamingPlayer, which takes it
    // as its fifth input.
    this.tooltipManagerProvider =
        DoubleCheck.provider(
            TooltipManager_Factory.create(getAppContextProvider, navigationManagerProvider));
    // Combines five providers that are assigned above: the stream API, context, interface player,
    // dialog handler and tooltip manager.
    this.streamingPlayerProvider =
        DoubleCheck.provider(
            StreamingPlayer_Factory.create(
                streamApiProvider,
                getAppContextProvider,
                getPlayerProvider,
                dialogHandlerProvider,
                tooltipManagerProvider));
    // UrlPlayer and TrackUrlPlayer take identical inputs but are separate singletons, each cached
    // in its own DoubleCheck.
    this.urlPlayerProvider =
        DoubleCheck.provider(UrlPlayer_Factory.create(getPlayerProvider, dialogHandlerProvider));
    this.trackUrlPlayerProvider =
        DoubleCheck.provider(
            TrackUrlPlayer_Factory.create(getPlayerProvider, dialogHandlerProvider));
    // Like chain: the API is built from state and the service provider, the repository wraps the
    // API, and the handler adds the dialog handler. All three are cached, so UserViewModel
    // receives the same LikeRepository that LikeHandler holds.
    this.likeApiProvider =
        DoubleCheck.provider(LikeApi_Factory.create(getStateProvider, swrServiceProvider));
    this.likeRepositoryProvider =
        DoubleCheck.provider(LikeRepository_Factory.create(likeApiProvider));
    this.likeHandlerProvider =
        DoubleCheck.provider(
            LikeHandler_Factory.create(dialogHandlerProvider, likeRepositoryProvider));
    // ContentApi feeds ContentReloadRepository here. ContentRepository is wired further down
    // because it also needs playerHandlerProvider.
    this.contentApiProvider =
        DoubleCheck.provider(ContentApi_Factory.create(getStateProvider, swrServiceProvider));
    this.contentReloadRepositoryProvider =
        DoubleCheck.provider(ContentReloadRepository_Factory.create(contentApiProvider));
    // DownloadHandler takes the reload repository, so that repository must be assigned first.
    this.downloadHandlerProvider =
        DoubleCheck.provider(
            DownloadHandler_Factory.create(
                getAppContextProvider,
                dialogHandlerProvider,
                navigationManagerProvider,
                contentReloadRepositoryProvider));
    // All eight inputs are assigned above. PlayerHandler comes last among the player pieces
    // because it depends on each of them.
    this.playerHandlerProvider =
        DoubleCheck.provider(
            PlayerHandler_Factory.create(
                streamApiProvider,
                streamingPlayerProvider,
                urlPlayerProvider,
                trackUrlPlayerProvider,
                getPlayerProvider,
                dialogHandlerProvider,
                likeHandlerProvider,
                downloadHandlerProvider));
    // Must follow PlayerHandler, since ContentRepository takes playerHandlerProvider as its third
    // input.
    this.contentRepositoryProvider =
        DoubleCheck.provider(
            ContentRepository_Factory.create(contentApiProvider, streamApiProvider, playerHandlerProvider));
    // Depends on ContentRepository and StreamApi, so it is placed after both.
    this.registerDataServiceProvider =
        DoubleCheck.provider(
            RegisterDataService_Factory.create(
                getAppContextProvider,
                getStateProvider,
                swrServiceProvider,
                contentRepositoryProvider,
                streamApiProvider));
    // ImageLoader needs only state and context. In this class only GlobalAppRegistry receives it.
    this.imageLoaderProvider =
        DoubleCheck.provider(ImageLoader_Factory.create(getStateProvider, getAppContextProvider));
    // TrackRepository is built only from StreamApi and feeds CommandClickHandler on the next
    // statement.
    this.trackRepositoryProvider =
        DoubleCheck.provider(TrackRepository_Factory.create(streamApiProvider));
    this.commandClickHandlerProvider =
        DoubleCheck.provider(
            CommandClickHandler_Factory.create(
                getAppContextProvider, navigationManagerProvider, trackRepositoryProvider));
    // Traffic and weather APIs depend only on the service provider. TrafficRepository has no
    // provider field; getTrafficRepository builds it per call.
    this.trafficApiProvider = DoubleCheck.provider(TrafficApi_Factory.create(swrServiceProvider));
    this.weatherApiProvider = DoubleCheck.provider(WeatherApi_Factory.create(swrServiceProvider));
    this.weatherRepositoryProvider =
        DoubleCheck.provider(WeatherRepository_Factory.create(weatherApiProvider));
    // Takes the service provider first and the state second, the reverse of the other API
    // factories in this method.
    this.newsWidgetApiProvider =
        DoubleCheck.provider(
            NewsWidgetApi_Factory.create(swrServiceProvider, getStateProvider));
    // Its factory receives PlayerHandler and DialogHandler. inject(AlarmHandler) sets providers of
    // the same two types again on whatever instance it is given.
    this.alarmHandlerProvider = DoubleCheck.provider(
        AlarmHandler_Factory.create(
                getAppContextProvider,
                playerHandlerProvider,
                dialogHandlerProvider
        )
    );
    this.accountApiProvider = DoubleCheck.provider(AccountApi_Factory.create(swrServiceProvider, getStateProvider));
    // Left unwrapped (see the field). Its only consumer is the ARDAccountHandler factory on the
    // next statement.
    this.accountRepositoryProvider = AccountRepository_Factory.create(accountApiProvider);
    this.aRDAccountHandlerProvider = DoubleCheck.provider(
        ARDAccountHandler_Factory.create(
            getAppContextProvider,
            getStateProvider,
            accountRepositoryProvider,
            navigationManagerProvider
        )
    );
  }

  /**
   * Every overload from here on, except the PlayerView one, calls the matching private method and
   * ignores its return value. The overload is chosen from the argument's static type, so an object
   * passed as its superclass type only gets that superclass's fields.
   */
  @Override
  public void inject(NavigationActivity navigationActivity) {
    injectNavigationActivity(navigationActivity);
  }

  @Override
  public void inject(ContentOverviewFragment contentOverviewFragment) {
    injectContentOverviewFragment(contentOverviewFragment);
  }

  @Override
  public void inject(PodcastDetailFragment podcastDetailFragment) {
    injectPodcastDetailFragment(podcastDetailFragment);
  }

  @Override
  public void inject(OverlayContainerFragment overlayContainerFragment) {
    injectOverlayContainerFragment(overlayContainerFragment);
  }

  @Override
  public void inject(RadioFragment radioFragment) {
    injectRadioFragment(radioFragment);
  }

  /**
   * InjectionHelper receives only the interface player from PlayerModule.
   */
  @Override
  public void inject(InjectionHelper injection) {
    injectInjectionHelper(injection);
  }

  /**
   * Fills the app-wide registry with the image loader, the concrete player and the weak registry.
   */
  @Override
  public void inject(GlobalAppRegistry globalAppRegistry) {
    injectGlobalAppRegistry(globalAppRegistry);
  }

  @Override
  public void inject(MaxiPlayerFragment maxiPlayerFragment) {
    injectMaxiPlayerFragment(maxiPlayerFragment);
  }

  @Override
  public void inject(ContentViewModel contentViewModel) {
    injectContentViewModel(contentViewModel);
  }

  @Override
  public void inject(TrackListViewModel trackListViewModel) {
    injectTrackListViewModel(trackListViewModel);
  }

  @Override
  public void inject(ShowListViewModel showListViewModel) {
    injectShowListViewModel(showListViewModel);
  }

  @Override
  public void inject(LiveShowViewModel showViewModel) {
    injectLiveShowViewModel(showViewModel);
  }

  @Override
  public void inject(NowFragment nowFragment) {
    injectNowFragment(nowFragment);
  }

  @Override
  public void inject(ShowDetailFragment showDetailFragment) {
    injectShowDetailFragment(showDetailFragment);
  }

  @Override
  public void inject(PodcastEpisodeDetailFragment podcastEpisodeDetailFragment) {
    injectPodcastEpisodeDetailFragment(podcastEpisodeDetailFragment);
  }

  @Override
  public void inject(ShowOverviewFragment showOverviewFragment) {
    injectShowOverviewFragment(showOverviewFragment);
  }

  @Override
  public void inject(MediaService mediaService) {
    injectMediaService(mediaService);
  }

  @Override
  public void inject(PlaylistFragment playlistFragment) {
    injectPlaylistFragment(playlistFragment);
  }

  @Override
  public void inject(StudioMailFragment studioMailFragment) {
    injectStudioMailFragment(studioMailFragment);
  }

  @Override
  public void inject(NewsDetailFragment newsDetailFragment) {
    injectNewsDetailFragment(newsDetailFragment);
  }

  @Override
  public void inject(EntryActivity entryActivity) {
    injectEntryActivity(entryActivity);
  }

  @Override
  public void inject(InAppWebFragment inAppWebFragment) {
    injectInAppWebFragment(inAppWebFragment);
  }

  @Override
  public void inject(SettingsLocationFragment settingsLocationFragment) {
    injectSettingsLocationFragment(settingsLocationFragment);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  @Override
  public void inject(SettingsLocationViewModel settingsLocationViewModel) {
    injectSettingsLocationViewModel(settingsLocationViewModel);
  }

  @Override
  public void inject(PlayerView playerView) {
  }

  @Override
  public void inject(PermissionActivity permissionActivity) {
    injectPermissionActivity(permissionActivity);
  }

  @Override
  public void inject(UserFragment userFragment) {
    injectUserFragment(userFragment);
  }

  @Override
  public void inject(UserPodcastOverviewFragment userPodcastOverviewFragment) {
    injectUserPodcastOverviewFragment(userPodcastOverviewFragment);
  }

  @Override
  public void inject(OfflineSongsOverviewFragment offlineSongsOverviewFragment) {
    injectOfflineSongsOverviewFragment(offlineSongsOverviewFragment);
  }

  @Override
  public void inject(UserViewModel userViewModel) {
    injectUserViewModel(userViewModel);
  }

  @Override
  public void inject(
      WeatherOverviewContainerFragment weatherOverviewContainerFragment) {
    injectWeatherOverviewContainerFragment(weatherOverviewContainerFragment);
  }

  @Override
  public void inject(WeatherOverviewViewModel weatherOverviewViewModel) {
    injectWeatherOverviewViewModel(weatherOverviewViewModel);
  }

  @Override
  public void inject(MainWorkerFragment mainWorkerFragment) {
    injectMainWorkerFragment(mainWorkerFragment);
  }

  @Override
  public void inject(ConfigurationActivity configurationActivity) {
    injectConfigurationActivity(configurationActivity);
  }

  @Override
  public void inject(DeveloperSettings developerSettings) {
    injectDeveloperSettings(developerSettings);
  }

  @Override
  public void inject(BoardingFragment boardingFragment) {
    injectBoardingFragment(boardingFragment);
  }

  @Override
  public void inject(MediaBrowserService mediaBrowserService) {
    injectMediaBrowserService(mediaBrowserService);
  }

  @Override
  public void inject(AlarmService alarmService) {
    injectAlarmService(alarmService);
  }

  @Override
  public void inject(BootCompleteService bootService) {
    injectBootCompleteService(bootService);
  }

  @Override
  public void inject(AlarmActiveActivity alarmActiveActivity) {
    injectAlarmActiveActivity(alarmActiveActivity);
  }

  @Override
  public void inject(SettingsAlarmFragment settingsAlarmFragment) {
    injectSettingsAlarmFragment(settingsAlarmFragment);
  }

  /**
   * Fills fields on an AlarmHandler supplied by the caller. It does not go through
   * alarmHandlerProvider, so the instance need not be the component's cached handler.
   */
  @Override
  public void inject(AlarmHandler alarmHandler) {
    injectAlarmHandler(alarmHandler);
  }

  @Override
  public void inject(AccountWebFragment accountWebFragment) {
    injectAccountWebFragment(accountWebFragment);
  }

  @Override
  public void inject(NewscastFragment newscastFragment) {
    injectNewscastFragment(newscastFragment);
  }

  @Override
  public void inject(SettingsAccountDetailFragment settingsAccountDetailFragment) {
    injectSettingsAccountDetailFragment(settingsAccountDetailFragment);
  }

  @Override
  public void inject(CommandContextDialog contextDialog) {
    injectCommandContextDialog(contextDialog);
  }

  @Override
  public void inject(SleeptimerFragment sleeptimerFragment) {
    injectSleeptimerFragment(sleeptimerFragment);
  }

  @Override
  public void inject(TooltipsFragment tooltipsFragment) {
    injectTooltipsFragment(tooltipsFragment);
  }

  /**
   * Sets the inherited dialog handler through ConfigurationActivity's injector first, then the
   * four NavigationActivity fields. The first get() on any cached provider here creates that
   * singleton.
   */
  private NavigationActivity injectNavigationActivity(NavigationActivity instance) {
    // EntryActivity and PermissionActivity use the same ConfigurationActivity injector for their
    // inherited dialog handler.
    de.cyvonor.swr3.ccc.navigation.ConfigurationActivity_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    NavigationActivity_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    // The register storage here is the AppRegisterStorage from SwrModule, not the
    // RegistrationStorage singleton.
    NavigationActivity_MembersInjector.injectRegisterStorage(instance, getStateProvider.get());
    NavigationActivity_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    NavigationActivity_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    return instance;
  }

  private ContentOverviewFragment injectContentOverviewFragment(
      ContentOverviewFragment instance) {
    ContentOverviewFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    return instance;
  }

  /**
   * PlayerHandler and DownloadHandler are the same cached objects the other podcast and show
   * screens receive.
   */
  private PodcastDetailFragment injectPodcastDetailFragment(PodcastDetailFragment instance) {
    PodcastDetailFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    PodcastDetailFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    return instance;
  }

  private OverlayContainerFragment injectOverlayContainerFragment(
      OverlayContainerFragment instance) {
    OverlayContainerFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    return instance;
  }

  /**
   * The widest injection in this class, with ten fields. Each comes from a cached provider, so
   * this fragment shares every handler and API with the other screens of the same component.
   */
  private RadioFragment injectRadioFragment(RadioFragment instance) {
    RadioFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    RadioFragment_MembersInjector.injectStreamingPlayer(instance, streamingPlayerProvider.get());
    RadioFragment_MembersInjector.injectStreamApi(instance, streamApiProvider.get());
    RadioFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    RadioFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    RadioFragment_MembersInjector.injectRegisterDataService(instance, registerDataServiceProvider.get());
    RadioFragment_MembersInjector.injectContentApi(instance, contentApiProvider.get());
    RadioFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    RadioFragment_MembersInjector.injectLikeHandler(instance, likeHandlerProvider.get());
    RadioFragment_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    return instance;
  }

  /**
   * Hands over the PlayerModule interface player, not the exo AppPlayer.
   */
  private InjectionHelper injectInjectionHelper(InjectionHelper instance) {
    InjectionHelper_MembersInjector.injectPlayer(instance, getPlayerProvider.get());
    return instance;
  }

  /**
   * Receives the concrete exo AppPlayer from appPlayerProvider. MediaService and InjectionHelper
   * receive the PlayerModule variant instead.
   */
  private GlobalAppRegistry injectGlobalAppRegistry(GlobalAppRegistry instance) {
    GlobalAppRegistry_MembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    GlobalAppRegistry_MembersInjector.injectExoPlayer(instance, appPlayerProvider.get());
    GlobalAppRegistry_MembersInjector.injectRegistry(instance, weakRegistryProvider.get());
    return instance;
  }

  /**
   * Besides CommandContextDialog, this is the only target that receives CommandClickHandler. It
   * also gets the tooltip and navigation managers.
   */
  private MaxiPlayerFragment injectMaxiPlayerFragment(MaxiPlayerFragment instance) {
    MaxiPlayerFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    MaxiPlayerFragment_MembersInjector.injectLikeHandler(instance, likeHandlerProvider.get());
    MaxiPlayerFragment_MembersInjector.injectCommandClickHandler(instance, commandClickHandlerProvider.get());
    MaxiPlayerFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    MaxiPlayerFragment_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    MaxiPlayerFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    return instance;
  }

  /**
   * Three fields come from cached providers, while TrafficRepository and NewsWidgetRepository are
   * created fresh for this call. So two ContentViewModels share the content and weather
   * repositories but not those two.
   */
  private ContentViewModel injectContentViewModel(ContentViewModel instance) {
    ContentViewModel_MembersInjector.injectContentRepository(instance, contentRepositoryProvider.get());
    ContentViewModel_MembersInjector.injectContentReloadRepository(instance, contentReloadRepositoryProvider.get());
    ContentViewModel_MembersInjector.injectTrafficRepository(instance, getTrafficRepository());
    ContentViewModel_MembersInjector.injectWeatherRepository(instance, weatherRepositoryProvider.get());
    ContentViewModel_MembersInjector.injectNewsWidgetRepository(instance, getNewsWidgetRepository());
    return instance;
  }

  /**
   * StreamApi is shared across the component, while the DataApi is a new object for this view
   * model only.
   */
  private TrackListViewModel injectTrackListViewModel(TrackListViewModel instance) {
    TrackListViewModel_MembersInjector.injectStreamApi(instance, streamApiProvider.get());
    TrackListViewModel_MembersInjector.injectDataApi(instance, getDataApi());
    return instance;
  }

  /**
   * Gets its own DataApi, separate from the one given to any other view model.
   */
  private ShowListViewModel injectShowListViewModel(ShowListViewModel instance) {
    ShowListViewModel_MembersInjector.injectDataApi(instance, getDataApi());
    return instance;
  }

  /**
   * Like ShowListViewModel, receives a DataApi created just for this injection.
   */
  private LiveShowViewModel injectLiveShowViewModel(LiveShowViewModel instance) {
    LiveShowViewModel_MembersInjector.injectDataApi(instance, getDataApi());
    return instance;
  }

  /**
   * Receives the same player, stream, download, like and tooltip singletons as RadioFragment, in a
   * different order.
   */
  private NowFragment injectNowFragment(NowFragment instance) {
    NowFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    NowFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    NowFragment_MembersInjector.injectStreamApi(instance, streamApiProvider.get());
    NowFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    NowFragment_MembersInjector.injectLikeHandler(instance, likeHandlerProvider.get());
    NowFragment_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    return instance;
  }

  /**
   * The dialog handler joins the player and download handlers shared with the podcast screens.
   */
  private ShowDetailFragment injectShowDetailFragment(ShowDetailFragment instance) {
    ShowDetailFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    ShowDetailFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    ShowDetailFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  /**
   * Adds NavigationManager to the three handlers that ShowDetailFragment receives.
   */
  private PodcastEpisodeDetailFragment injectPodcastEpisodeDetailFragment(
      PodcastEpisodeDetailFragment instance) {
    PodcastEpisodeDetailFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    PodcastEpisodeDetailFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    PodcastEpisodeDetailFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    PodcastEpisodeDetailFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    return instance;
  }

  private ShowOverviewFragment injectShowOverviewFragment(ShowOverviewFragment instance) {
    ShowOverviewFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    ShowOverviewFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    return instance;
  }

  /**
   * The player field takes the PlayerModule interface type. PlayerHandler, StreamApi and
   * ContentRepository are the same instances the screens use.
   */
  private MediaService injectMediaService(MediaService instance) {
    MediaService_MembersInjector.injectAppPlayer(instance, getPlayerProvider.get());
    MediaService_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    MediaService_MembersInjector.injectStreamApi(instance, streamApiProvider.get());
    MediaService_MembersInjector.injectContentRepository(instance, contentRepositoryProvider.get());
    return instance;
  }

  /**
   * Same handler set as the user screens, without NavigationManager.
   */
  private PlaylistFragment injectPlaylistFragment(PlaylistFragment instance) {
    PlaylistFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    PlaylistFragment_MembersInjector.injectLikeHandler(instance, likeHandlerProvider.get());
    PlaylistFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    PlaylistFragment_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    return instance;
  }

  /**
   * FeedbackApi is built fresh for this fragment, and the registration storage is the
   * RegistrationStorage singleton rather than getStateProvider's object.
   */
  private StudioMailFragment injectStudioMailFragment(StudioMailFragment instance) {
    StudioMailFragment_MembersInjector.injectFeedbackApi(instance, getFeedbackApi());
    StudioMailFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    StudioMailFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    StudioMailFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    StudioMailFragment_MembersInjector.injectRegistrationStorage(instance, registrationStorageProvider.get());
    return instance;
  }

  private NewsDetailFragment injectNewsDetailFragment(NewsDetailFragment instance) {
    NewsDetailFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  /**
   * The appRegisterStorage field here is filled from registrationStorageProvider.
   * SettingsFragment, BoardingFragment and SettingsAccountDetailFragment fill their similarly
   * named field from getStateProvider.
   */
  private EntryActivity injectEntryActivity(EntryActivity instance) {
    de.cyvonor.swr3.ccc.navigation.ConfigurationActivity_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    EntryActivity_MembersInjector.injectRegisterDataService(instance, registerDataServiceProvider.get());
    EntryActivity_MembersInjector.injectAppRegisterStorage(instance, registrationStorageProvider.get());
    return instance;
  }

  /**
   * Only the dialog handler is needed.
   */
  private InAppWebFragment injectInAppWebFragment(InAppWebFragment instance) {
    InAppWebFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  private SettingsLocationFragment injectSettingsLocationFragment(
      SettingsLocationFragment instance) {
    SettingsLocationFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  /**
   * The first get() on aRDAccountHandlerProvider, here or in AccountWebFragment, creates the
   * account handler and with it an AccountRepository from the uncached factory. Later injections
   * reuse the cached handler.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    SettingsFragment_MembersInjector.injectAlarmHandler(instance, alarmHandlerProvider.get());
    SettingsFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    SettingsFragment_MembersInjector.injectAppRegisterStorage(instance, getStateProvider.get());
    SettingsFragment_MembersInjector.injectRegisterDataService(instance, registerDataServiceProvider.get());
    SettingsFragment_MembersInjector.injectArdAccountHandler(instance, aRDAccountHandlerProvider.get());
    return instance;
  }

  /**
   * Receives the WeatherApi directly instead of going through WeatherRepository.
   */
  private SettingsLocationViewModel injectSettingsLocationViewModel(
      SettingsLocationViewModel instance) {
    SettingsLocationViewModel_MembersInjector.injectWeatherApi(instance, weatherApiProvider.get());
    return instance;
  }

  /**
   * Only the inherited dialog handler is set; PermissionActivity has no fields of its own filled
   * here.
   */
  private PermissionActivity injectPermissionActivity(PermissionActivity instance) {
    de.cyvonor.swr3.ccc.navigation.ConfigurationActivity_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  /**
   * UserFragment, UserPodcastOverviewFragment and OfflineSongsOverviewFragment receive the same
   * player, download, like and tooltip singletons. UserFragment also gets NavigationManager.
   */
  private UserFragment injectUserFragment(UserFragment instance) {
    UserFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    UserFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    UserFragment_MembersInjector.injectLikeHandler(instance, likeHandlerProvider.get());
    UserFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    UserFragment_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    return instance;
  }

  private UserPodcastOverviewFragment injectUserPodcastOverviewFragment(
      UserPodcastOverviewFragment instance) {
    UserPodcastOverviewFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    UserPodcastOverviewFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    UserPodcastOverviewFragment_MembersInjector.injectLikeHandler(instance, likeHandlerProvider.get());
    UserPodcastOverviewFragment_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    return instance;
  }

  private OfflineSongsOverviewFragment injectOfflineSongsOverviewFragment(
      OfflineSongsOverviewFragment instance) {
    OfflineSongsOverviewFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    OfflineSongsOverviewFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    OfflineSongsOverviewFragment_MembersInjector.injectLikeHandler(instance, likeHandlerProvider.get());
    OfflineSongsOverviewFragment_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    return instance;
  }

  /**
   * The LikeRepository is the same cached object that LikeHandler wraps. The WeatherRepository is
   * also shared with ContentViewModel.
   */
  private UserViewModel injectUserViewModel(UserViewModel instance) {
    UserViewModel_MembersInjector.injectLikeRepository(instance, likeRepositoryProvider.get());
    UserViewModel_MembersInjector.injectWeatherRepository(instance, weatherRepositoryProvider.get());
    return instance;
  }

  private WeatherOverviewContainerFragment injectWeatherOverviewContainerFragment(
      WeatherOverviewContainerFragment instance) {
    WeatherOverviewContainerFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    return instance;
  }

  /**
   * Shares the cached WeatherRepository with ContentViewModel and UserViewModel.
   */
  private WeatherOverviewViewModel injectWeatherOverviewViewModel(
      WeatherOverviewViewModel instance) {
    WeatherOverviewViewModel_MembersInjector.injectWeatherRepository(instance, weatherRepositoryProvider.get());
    return instance;
  }

  /**
   * Gets the player and download handlers.
   */
  private MainWorkerFragment injectMainWorkerFragment(MainWorkerFragment instance) {
    MainWorkerFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    MainWorkerFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    return instance;
  }

  /**
   * Only the dialog handler, through the same injector its subclasses use above.
   */
  private ConfigurationActivity injectConfigurationActivity(ConfigurationActivity instance) {
    de.cyvonor.swr3.ccc.navigation.ConfigurationActivity_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  /**
   * Receives the RegistrationStorage singleton itself, along with the navigation and dialog
   * handlers.
   */
  private DeveloperSettings injectDeveloperSettings(DeveloperSettings instance) {
    DeveloperSettings_MembersInjector.injectRegisterStorage(instance, registrationStorageProvider.get());
    DeveloperSettings_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    DeveloperSettings_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  /**
   * The storage comes from getStateProvider, like SettingsFragment's field of the same name.
   */
  private BoardingFragment injectBoardingFragment(BoardingFragment instance) {
    BoardingFragment_MembersInjector.injectAppRegisterStorage(instance, getStateProvider.get());
    return instance;
  }

  /**
   * No player handler here. It receives the stream API and both content repositories, shared with
   * MediaService and ContentViewModel.
   */
  private MediaBrowserService injectMediaBrowserService(MediaBrowserService instance) {
    MediaBrowserService_MembersInjector.injectStreamApi(instance, streamApiProvider.get());
    MediaBrowserService_MembersInjector.injectContentRepository(instance, contentRepositoryProvider.get());
    MediaBrowserService_MembersInjector.injectContentReloadRepository(instance, contentReloadRepositoryProvider.get());
    return instance;
  }

  /**
   * AlarmService, BootCompleteService, AlarmActiveActivity, SettingsAlarmFragment and
   * SettingsFragment all receive the same cached AlarmHandler.
   */
  private AlarmService injectAlarmService(AlarmService instance) {
    AlarmService_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    AlarmService_MembersInjector.injectAlarmHandler(instance, alarmHandlerProvider.get());
    return instance;
  }

  private BootCompleteService injectBootCompleteService(BootCompleteService instance) {
    BootCompleteService_MembersInjector.injectAlarmHandler(instance, alarmHandlerProvider.get());
    return instance;
  }

  private AlarmActiveActivity injectAlarmActiveActivity(AlarmActiveActivity instance) {
    AlarmActiveActivity_MembersInjector.injectAlarmHandler(instance, alarmHandlerProvider.get());
    return instance;
  }

  private SettingsAlarmFragment injectSettingsAlarmFragment(SettingsAlarmFragment instance) {
    SettingsAlarmFragment_MembersInjector.injectAlarmHandler(instance, alarmHandlerProvider.get());
    SettingsAlarmFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    SettingsAlarmFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  /**
   * Sets PlayerHandler and DialogHandler on the given instance. These are the same singletons that
   * alarmHandlerProvider's factory received.
   */
  private AlarmHandler injectAlarmHandler(AlarmHandler instance) {
    AlarmHandler_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    AlarmHandler_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  /**
   * Shares the cached ARDAccountHandler with SettingsFragment; the storage comes from
   * getStateProvider.
   */
  private AccountWebFragment injectAccountWebFragment(AccountWebFragment instance) {
    AccountWebFragment_MembersInjector.injectRegisterStorage(instance, getStateProvider.get());
    AccountWebFragment_MembersInjector.injectArdAccountHandler(instance, aRDAccountHandlerProvider.get());
    return instance;
  }

  /**
   * Five fields, including the dialog handler, which the other list screens do not receive.
   */
  private NewscastFragment injectNewscastFragment(NewscastFragment instance) {
    NewscastFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    NewscastFragment_MembersInjector.injectLikeHandler(instance, likeHandlerProvider.get());
    NewscastFragment_MembersInjector.injectDownloadHandler(instance, downloadHandlerProvider.get());
    NewscastFragment_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    NewscastFragment_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    return instance;
  }

  /**
   * The storage comes from getStateProvider, and RegisterDataService is the same cached one
   * EntryActivity gets.
   */
  private SettingsAccountDetailFragment injectSettingsAccountDetailFragment(
      SettingsAccountDetailFragment instance) {
    SettingsAccountDetailFragment_MembersInjector.injectAppRegisterStorage(instance, getStateProvider.get());
    SettingsAccountDetailFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    SettingsAccountDetailFragment_MembersInjector.injectRegisterDataService(instance, registerDataServiceProvider.get());
    return instance;
  }

  /**
   * Shares the cached CommandClickHandler with MaxiPlayerFragment.
   */
  private CommandContextDialog injectCommandContextDialog(CommandContextDialog instance) {
    CommandContextDialog_MembersInjector.injectCommandClickHandler(instance, commandClickHandlerProvider.get());
    return instance;
  }

  /**
   * Needs only navigation and the player handler.
   */
  private SleeptimerFragment injectSleeptimerFragment(SleeptimerFragment instance) {
    SleeptimerFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    SleeptimerFragment_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    return instance;
  }

  /**
   * Shares the cached TooltipManager with the player and list screens.
   */
  private TooltipsFragment injectTooltipsFragment(TooltipsFragment instance) {
    TooltipsFragment_MembersInjector.injectTooltipManager(instance, tooltipManagerProvider.get());
    TooltipsFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    return instance;
  }

  /**
   * Collects the three modules. Each setter rejects null with a NullPointerException and returns
   * the builder for chaining. Calling a setter twice keeps the last module.
   */
  public static final class Builder {
    private AndroidModule androidModule;

    private PlayerModule playerModule;

    private SwrModule swrModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException if swrModule or androidModule was never set. A missing
     * playerModule is replaced with a new default and stored on the builder, so a second build
     * reuses that same module object, while each build still creates a separate component with its
     * own singletons.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(swrModule, SwrModule.class);
      Preconditions.checkBuilderRequirement(androidModule, AndroidModule.class);
      if (playerModule == null) {
        this.playerModule = new PlayerModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder androidModule(AndroidModule androidModule) {
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    public Builder playerModule(PlayerModule playerModule) {
      this.playerModule = Preconditions.checkNotNull(playerModule);
      return this;
    }

    public Builder swrModule(SwrModule swrModule) {
      this.swrModule = Preconditions.checkNotNull(swrModule);
      return this;
    }
  }
}
