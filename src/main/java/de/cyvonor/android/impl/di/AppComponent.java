/*
 * Declares the singleton graph built from AndroidModule, SwrModule and PlayerModule, with one
 * inject overload for each class whose instances are made outside the graph. Each call fills the
 * @Inject fields of the object passed in by direct assignment, as the *_MembersInjector classes
 * do, so those fields can be used only after the call returns. Bindings marked @Singleton, such as
 * ARDAccountHandler, are created once per component and shared by every target that receives them.
 */
package de.cyvonor.android.impl.di;

import dagger.Component;

import de.cyvonor.swr3.account.AccountWebFragment;
import de.cyvonor.swr3.alarm.AlarmActiveActivity;
import de.cyvonor.swr3.alarm.AlarmHandler;
import de.cyvonor.swr3.alarm.AlarmService;
import de.cyvonor.swr3.alarm.BootCompleteService;
import de.cyvonor.swr3.alarm.SettingsAlarmFragment;
import de.cyvonor.swr3.ccc.dagger.GlobalAppRegistry;
import de.cyvonor.swr3.ccc.dagger.PlayerModule;
import de.cyvonor.swr3.ccc.dagger.SwrModule;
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
import de.cyvonor.swr3.player.PlayerView;
import de.cyvonor.swr3.player.cmds.ui.CommandContextDialog;
import de.cyvonor.swr3.player.cmds.ui.SleeptimerFragment;
import de.cyvonor.swr3.player.data.LiveShowViewModel;
import de.cyvonor.swr3.player.data.ShowListViewModel;
import de.cyvonor.swr3.player.data.TrackListViewModel;
import de.cyvonor.swr3.player.impl.InjectionHelper;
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

import javax.inject.Singleton;

/**
 * The app's dependency graph; DaggerAppComponent implements it. Every object is handed out by
 * member injection of the targets below.
 */
@Singleton
@Component(modules = {AndroidModule.class, SwrModule.class, PlayerModule.class})
public interface AppComponent {
  // Dagger picks the overload by the declared parameter type and fills only the fields of that
  // class and its superclasses, so a subclass of a listed target needs its own overload to get its
  // own fields.
  void inject(NavigationActivity navigationActivity);

  void inject(ContentOverviewFragment contentOverviewFragment);

  void inject(PodcastDetailFragment podcastDetailFragment);

  void inject(OverlayContainerFragment overlayContainerFragment);

  void inject(RadioFragment radioFragment);

  void inject(InjectionHelper injection);

  void inject(GlobalAppRegistry globalAppRegistry);

  void inject(MaxiPlayerFragment maxiPlayerFragment);

  // View models are listed here as well, so their injected fields stay empty until some code
  // passes the instance to this call; they are not filled through a constructor.
  void inject(ContentViewModel contentViewModel);

  void inject(TrackListViewModel trackListViewModel);

  void inject(ShowListViewModel showListViewModel);

  void inject(LiveShowViewModel showViewModel);

  void inject(NowFragment nowFragment);

  void inject(ShowDetailFragment showDetailFragment);

  void inject(PodcastEpisodeDetailFragment podcastEpisodeDetailFragment);

  void inject(ShowOverviewFragment showOverviewFragment);

  void inject(MediaService mediaService);

  void inject(PlaylistFragment playlistFragment);

  void inject(StudioMailFragment studioMailFragment);

  void inject(NewsDetailFragment newsDetailFragment);

  void inject(EntryActivity entryActivity);

  void inject(InAppWebFragment inAppWebFragment);

  void inject(SettingsLocationFragment settingsLocationFragment);

  void inject(SettingsFragment settingsFragment);

  void inject(SettingsLocationViewModel settingsLocationViewModel);

  void inject(PlayerView playerView);

  void inject(PermissionActivity permissionActivity);

  void inject(UserFragment userFragment);

  void inject(UserPodcastOverviewFragment userPodcastOverviewFragment);

  void inject(OfflineSongsOverviewFragment offlineSongsOverviewFragment);

  void inject(UserViewModel userViewModel);

  void inject(WeatherOverviewContainerFragment weatherOverviewContainerFragment);

  void inject(WeatherOverviewViewModel weatherOverviewViewModel);

  void inject(MainWorkerFragment mainWorkerFragment);

  void inject(ConfigurationActivity configurationActivity);

  void inject(DeveloperSettings developerSettings);

  void inject(BoardingFragment boardingFragment);

  void inject(MediaBrowserService mediaBrowserService);

  // Sets AlarmService's playerHandler and alarmHandler fields, the two that
  // AlarmService_MembersInjector assigns.
  void inject(AlarmService alarmService);

  // BootCompleteService reaches this through DaggerWrapper.inject in onReceive, after its
  // boot-action check and before it reads its lateinit alarmHandler; reading that field earlier
  // would throw UninitializedPropertyAccessException.
  void inject(BootCompleteService bootService);

  // Sets only the alarmHandler field of AlarmActiveActivity.
  void inject(AlarmActiveActivity alarmActiveActivity);

  void inject(SettingsAlarmFragment settingsAlarmFragment);

  // AlarmHandler_Factory already sets playerHandler and dialogHandler on the instances it builds;
  // this overload fills the same two fields on an instance made elsewhere and overwrites any
  // values the instance held.
  void inject(AlarmHandler alarmHandler);

  // Sets registerStorage and the singleton ARDAccountHandler on AccountWebFragment.
  void inject(AccountWebFragment accountWebFragment);

  void inject(NewscastFragment newscastFragment);

  void inject(SettingsAccountDetailFragment settingsAccountDetailFragment);

  // A dialog gets no fields from the screen that opens it, so it has to be passed here on its own.
  void inject(CommandContextDialog contextDialog);

  void inject(SleeptimerFragment sleeptimerFragment);

  void inject(TooltipsFragment tooltipsFragment);
}
