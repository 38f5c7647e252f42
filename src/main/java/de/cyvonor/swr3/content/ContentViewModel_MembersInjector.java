/*
 * Assigns the five repository fields of a ContentViewModel, with one static method per field. No
 * method checks its argument: a null passed in leaves the lateinit property reading as
 * uninitialized, and it throws on access.
 */
package de.cyvonor.swr3.content;

import de.cyvonor.swr3.content.newswidget.NewsWidgetRepository;
import de.cyvonor.swr3.content.traffic.TrafficRepository;
import de.cyvonor.swr3.content.weather.WeatherRepository;

public final class ContentViewModel_MembersInjector {
  public static void injectContentRepository(ContentViewModel instance,
      ContentRepository contentRepository) {
    instance.contentRepository = contentRepository;
  }

  public static void injectContentReloadRepository(ContentViewModel instance,
      ContentReloadRepository contentReloadRepository) {
    instance.contentReloadRepository = contentReloadRepository;
  }

  public static void injectTrafficRepository(ContentViewModel instance,
      TrafficRepository trafficRepository) {
    instance.trafficRepository = trafficRepository;
  }

  public static void injectWeatherRepository(ContentViewModel instance,
      WeatherRepository weatherRepository) {
    instance.weatherRepository = weatherRepository;
  }

  public static void injectNewsWidgetRepository(ContentViewModel instance,
      NewsWidgetRepository newsWidgetRepository) {
    instance.newsWidgetRepository = newsWidgetRepository;
  }
}
