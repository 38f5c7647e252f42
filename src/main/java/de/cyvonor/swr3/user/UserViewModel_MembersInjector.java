/*
 * Sets the view model's likeRepository and weatherRepository fields, one per method. Each method
 * writes only its own field, so the order of the calls does not matter.
 */
package de.cyvonor.swr3.user;

import de.cyvonor.swr3.content.weather.WeatherRepository;
import de.cyvonor.swr3.download.api.LikeRepository;

public final class UserViewModel_MembersInjector {
  public static void injectLikeRepository(UserViewModel instance, LikeRepository likeRepository) {
    instance.likeRepository = likeRepository;
  }

  public static void injectWeatherRepository(UserViewModel instance,
      WeatherRepository weatherRepository) {
    instance.weatherRepository = weatherRepository;
  }
}
