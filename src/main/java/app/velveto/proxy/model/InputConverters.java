/*
 * Maps a PlaybackLogEntry field by field into the GraphQL playback-log input type, adding the
 * caller-supplied platform and version strings; the entry's getTimestamp value fills the timeStamp
 * field.
 */
package app.velveto.proxy.model;

import app.velveto.framework.entities.PlaybackLogEntry;
import app.velveto.graphql.proxies.type.PlaybackLogInfoInputType;

public class InputConverters {
	public static PlaybackLogInfoInputType toPlaybackLogInputType(PlaybackLogEntry entry, String platform, String version) {
		return PlaybackLogInfoInputType.builder()
				.entryId(entry.getEntryId())
				.trackId(entry.getTrackId())
				.userId(entry.getUserId())
				.startPercentage(entry.getStartPercentage())
				.endPercentage(entry.getEndPercentage())
				.trackLength(entry.getTrackLength())
				.timeStamp(entry.getTimestamp())
				.platform(platform)
				.version(version)
				.build();
	}

}
