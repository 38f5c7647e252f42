/*
 * Builds one AppComponent from an AndroidModule and a SwrModule around the same application, keeps
 * it in a static field, and offers a static inject overload per screen, service and view model
 * type that forwards to the component's matching method. onCreate has to run first, because each
 * inject reads that field, which is null until then, so an earlier call throws
 * NullPointerException. onCreate also has the component fill a GlobalAppRegistry and passes it to
 * the application. Scoped singletons belong to the component instance, so objects share them only
 * while one component stays in the field.
 */
package de.cyvonor.swr3.ccc.dagger;

import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.android.impl.di.AndroidModule;
import de.cyvonor.android.impl.di.AppComponent;
import de.cyvonor.android.impl.di.DaggerAppComponent;
import de.cyvonor.swr3.account.AccountWebFragment;
import de.cyvonor.swr3.alarm.AlarmActiveActivity;
import de.cyvonor.swr3.alarm.AlarmHandler;
import de.cyvonor.swr3.alarm.AlarmService;
import de.cyvonor.swr3.alarm.BootCompleteService;
import de.cyvonor.swr3.alarm.SettingsAlarmFragment;
import de.cyvonor.swr3.ccc.navigation.ConfigurationActivity;
import de.cyvonor.swr3.ccc.navigation.ContentOverviewFragment;
import de.cyvonor.swr3.ccc.navigation.MainWorkerFragment;
import de.cyvonor.swr3.ccc.navigation.NavigationActivity;
import de.cyvonor.swr3.ccc.navigation.OverlayContainerFragment;
import de.cyvonor.swr3.ccc.navigation.PermissionActivity;
import de.cyvonor.swr3.content.ContentViewModel;
import de.cyvonor.swr3.content.weather.WeatherOverviewViewModel;
import de.cyvonor.swr3.content.weather.view.WeatherOverviewContainerFragment;
import de.cyvonor.swr3.entry.EntryActivity;
import de.cyvonor.swr3.entry.boarding.BoardingFragment;
import de.cyvonor.swr3.home.NowFragment;
import de.cyvonor.swr3.home.RadioFragment;
import de.cyvonor.swr3.home.UserFragment;
import de.cyvonor.swr3.news.NewsDetailFragment;
import de.cyvonor.swr3.newscast.NewscastFragment;
import de.cyvonor.swr3.player.MaxiPlayerFragment;
import de.cyvonor.swr3.player.cmds.ui.CommandContextDialog;
import de.cyvonor.swr3.player.cmds.ui.SleeptimerFragment;
import de.cyvonor.swr3.player.data.LiveShowViewModel;
import de.cyvonor.swr3.player.data.ShowListViewModel;
import de.cyvonor.swr3.player.data.TrackListViewModel;
import de.cyvonor.swr3.player.media.MediaBrowserService;
import de.cyvonor.swr3.player.media.MediaService;
import de.cyvonor.swr3.playlist.OfflineSongsOverviewFragment;
import de.cyvonor.swr3.playlist.PlaylistFragment;
import de.cyvonor.swr3.podcast.PodcastDetailFragment;
import de.cyvonor.swr3.podcast.PodcastEpisodeDetailFragment;
import de.cyvonor.swr3.podcast.UserPodcastOverviewFragment;
import de.cyvonor.swr3.sendungen.ShowDetailFragment;
import de.cyvonor.swr3.sendungen.ShowOverviewFragment;
import de.cyvonor.swr3.settings.SettingsLocationViewModel;
import de.cyvonor.swr3.settings.ui.DeveloperSettings;
import de.cyvonor.swr3.settings.ui.SettingsAccountDetailFragment;
import de.cyvonor.swr3.settings.ui.SettingsFragment;
import de.cyvonor.swr3.settings.ui.SettingsLocationFragment;
import de.cyvonor.swr3.tooltips.TooltipsFragment;
import de.cyvonor.swr3.user.UserViewModel;
import de.cyvonor.swr3.webviews.InAppWebFragment;
import de.cyvonor.swr3.widget.studiomail.StudioMailFragment;

/**
 * Holds the app's one component, built in TboApplication.onCreate; the screens, services and view
 * models inject themselves through it.
 */
public final class DaggerWrapper {
  /**
   * Written only by onCreate; a second onCreate swaps in a new component with its own singletons,
   * so objects injected before and after it would hold different instances of the same scoped
   * types.
   */
  private static AppComponent component;

  public static void onCreate(TboApplication application) {
    // SwrModule takes a constructor argument, so Dagger's builder must receive it here; SwrModule
    // keeps the application to derive the Station from it when that is first requested.
    component = DaggerAppComponent.builder()
        .androidModule(new AndroidModule(application))
        .swrModule(new SwrModule(application))
        .build();
    // Injecting the registry makes the component supply ImageLoader, the exo AppPlayer and
    // WeakRegistry, so these exist by the end of onCreate instead of waiting for first use
    // elsewhere.
    GlobalAppRegistry registry = new GlobalAppRegistry();
    component.inject(registry);
    // Passed on only after injection, so the application never receives the registry with empty
    // fields.
    application.setGlobalAppRegistry(registry);
  }

  /**
   * The overload is chosen by the argument's static type at compile time, so passing a value typed
   * as a superclass with no overload here does not compile.
   */
  public static void inject(NavigationActivity navigationActivity) {
    component.inject(navigationActivity);
  }

  public static void inject(ContentOverviewFragment contentOverviewFragment) {
    component.inject(contentOverviewFragment);
  }

  public static void inject(PodcastDetailFragment podcastDetailFragment) {
    component.inject(podcastDetailFragment);
  }

  public static void inject(OverlayContainerFragment overlayContainerFragment) {
    component.inject(overlayContainerFragment);
  }

  public static void inject(RadioFragment radioFragment) {
    component.inject(radioFragment);
  }

  public static void inject(MaxiPlayerFragment maxiPlayerFragment) {
    component.inject(maxiPlayerFragment);
  }

  /**
   * A view model gets its injected fields only from this call; before it they keep their default
   * values.
   */
  public static void inject(ContentViewModel contentViewModel) {
    component.inject(contentViewModel);
  }

  public static void inject(TrackListViewModel trackListViewModel) {
    component.inject(trackListViewModel);
  }

  public static void inject(ShowListViewModel showListViewModel) {
    component.inject(showListViewModel);
  }

  public static void inject(LiveShowViewModel showViewModel) {
    component.inject(showViewModel);
  }

  public static void inject(NowFragment nowFragment) {
    component.inject(nowFragment);
  }

  public static void inject(ShowDetailFragment showDetailFragment) {
    component.inject(showDetailFragment);
  }

  public static void inject(PodcastEpisodeDetailFragment podcastEpisodeDetailFragment) {
    component.inject(podcastEpisodeDetailFragment);
  }

  public static void inject(ShowOverviewFragment showOverviewFragment) {
    component.inject(showOverviewFragment);
  }

  /**
   * Android creates a service only after the application's onCreate, so a service calling this
   * from its own onCreate finds the component set if the application built it there.
   */
  public static void inject(MediaService mediaService) {
    component.inject(mediaService);
  }

  public static void inject(PlaylistFragment playlistFragment) {
    component.inject(playlistFragment);
  }

  public static void inject(StudioMailFragment studioMailFragment) {
    component.inject(studioMailFragment);
  }

  public static void inject(NewsDetailFragment newsDetailFragment) {
    component.inject(newsDetailFragment);
  }

  public static void inject(EntryActivity entryActivity) {
    component.inject(entryActivity);
  }

  public static void inject(InAppWebFragment inAppWebFragment) {
    component.inject(inAppWebFragment);
  }

  public static void inject(SettingsLocationFragment settingsLocationFragment) {
    component.inject(settingsLocationFragment);
  }

  public static void inject(SettingsFragment settingsFragment) {
    component.inject(settingsFragment);
  }

  public static void inject(SettingsLocationViewModel settingsLocationViewModel) {
    component.inject(settingsLocationViewModel);
  }

  public static void inject(PermissionActivity permissionActivity) {
    component.inject(permissionActivity);
  }

  public static void inject(UserFragment userFragment) {
    component.inject(userFragment);
  }

  public static void inject(UserPodcastOverviewFragment userPodcastOverviewFragment) {
    component.inject(userPodcastOverviewFragment);
  }

  public static void inject(OfflineSongsOverviewFragment offlineSongsOverviewFragment) {
    component.inject(offlineSongsOverviewFragment);
  }

  public static void inject(UserViewModel userViewModel) {
    component.inject(userViewModel);
  }

  public static void inject(WeatherOverviewContainerFragment weatherOverviewContainerFragment) {
    component.inject(weatherOverviewContainerFragment);
  }

  public static void inject(WeatherOverviewViewModel weatherOverviewViewModel) {
    component.inject(weatherOverviewViewModel);
  }

  public static void inject(MainWorkerFragment mainWorkerFragment) {
    component.inject(mainWorkerFragment);
  }

  public static void inject(ConfigurationActivity configurationActivity) {
    component.inject(configurationActivity);
  }

  public static void inject(DeveloperSettings developerSettings) {
    component.inject(developerSettings);
  }

  public static void inject(BoardingFragment boardingFragment) {
    component.inject(boardingFragment);
  }

  public static void inject(MediaBrowserService mediaBrowserService) {
    component.inject(mediaBrowserService);
  }

  public static void inject(AlarmService alarmService) {
    component.inject(alarmService);
  }

  public static void inject(BootCompleteService bootService) {
    component.inject(bootService);
  }

  public static void inject(AlarmActiveActivity alarmActiveActivity) {
    component.inject(alarmActiveActivity);
  }

  public static void inject(SettingsAlarmFragment settingsAlarmFragment) {
    component.inject(settingsAlarmFragment);
  }

  /**
   * AlarmHandler also is the value that the members injectors of BootCompleteService and
   * SettingsAlarmFragment write into their alarmHandler fields, besides receiving its own fields
   * here.
   */
  public static void inject(AlarmHandler alarmHandler) {
    component.inject(alarmHandler);
  }

  public static void inject(AccountWebFragment accountWebFragment) {
    component.inject(accountWebFragment);
  }

  public static void inject(NewscastFragment newscastFragment) {
    component.inject(newscastFragment);
  }

  public static void inject(SettingsAccountDetailFragment settingsAccountDetailFragment) {
    component.inject(settingsAccountDetailFragment);
  }

  /**
   * Like every overload here, this only forwards; which fields of CommandContextDialog get filled
   * is decided by the component.
   */
  public static void inject(CommandContextDialog contextDialog) {
    component.inject(contextDialog);
  }

  public static void inject(SleeptimerFragment sleeptimerFragment) {
    component.inject(sleeptimerFragment);
  }

  /**
   * Each overload needs a matching inject method on AppComponent, so a new injectable type needs
   * one added there as well as here.
   */
  public static void inject(TooltipsFragment tooltipsFragment) {
    component.inject(tooltipsFragment);
  }
}
