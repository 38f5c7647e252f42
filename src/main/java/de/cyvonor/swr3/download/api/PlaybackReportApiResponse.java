/*
 * Declares no fields or methods, so it carries no response data.
 */
package de.cyvonor.swr3.download.api;

public class PlaybackReportApiResponse {

}
