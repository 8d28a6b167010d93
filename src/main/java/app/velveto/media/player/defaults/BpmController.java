/*
 * Keeps playback speed near a target beats-per-minute across track changes, using each track's
 * tempo value from MediaInfoExtractor. lockTempo records a speed factor and the BPM that factor
 * gives on the current track. setActive switches following on and off. onMediaItemTransition,
 * called with each new item, changes the player speed only while both the lock and the active flag
 * are set. The genre string read from the tracks decides whether the target BPM is kept or
 * recomputed.
 */
package app.velveto.media.player.defaults;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.util.MathUtil;
import app.velveto.media.player.implementations.MediaInfoExtractor;
import app.velveto.media.services.PlaybackModeController;
import app.velveto.media.storage.SerializableTrack;
import app.velveto.media.util.DefaultPlayerStateReader;

public class BpmController
{
	private static final Logger log = LogUtil.forClass(BpmController.class);

	private final MediaInfoExtractor extractor;
	private final Player player;
	private final DefaultPlayerStateReader playerReader;

	/**
	 * Speed factors stay within 0.75 to 1.25 around normal speed; MathUtil.minMax receives
	 * MIN_TEMPO and MAX_TEMPO as its bounds.
	 */
	private final float MAX_TEMPO_CHANGE = 0.25f;
	private final float MAX_TEMPO = 1 + MAX_TEMPO_CHANGE;
	private final float MIN_TEMPO = 1 - MAX_TEMPO_CHANGE;

	private boolean isLocked;
	private boolean isActive;
	private float targetBpm;
	private float targetTempo;
	private String genre;

	public BpmController(Player player, PlaybackModeController playbackModeController)
	{
		this.player = player;
		this.extractor = new MediaInfoExtractor();
		this.playerReader = new DefaultPlayerStateReader(player, playbackModeController);
	}

	/**
	 * Gives the speed factor that makes this track play at targetBpm: a targetBpm of 132 on a
	 * track of tempo 110 gives 1.2, while on a track of tempo 100 the raw 1.32 goes to
	 * MathUtil.minMax with MAX_TEMPO 1.25 as the upper bound.
	 */
	private float calculateEffectiveTempo(SerializableTrack currentTrack)
	{
		float tempo = targetBpm / currentTrack.getTempo().floatValue();
		return MathUtil.minMax(MIN_TEMPO, MAX_TEMPO, tempo);
	}

	private float getBpm(SerializableTrack track, float tempo)
	{
		return track.getTempo().floatValue() * tempo;
	}

	/**
	 * Any exception while reading the current item is logged and yields SerializableTrack.empty()
	 * instead of propagating to the caller.
	 */
	private SerializableTrack getCurrentTrack()
	{
		try {
			int currentMediaItemIndex = player.getCurrentMediaItemIndex();
			MediaItem item = player.getMediaItemAt(currentMediaItemIndex);
			return extractor.getTrack(item);
		}
		catch (Exception e) {
			log.warning("The Android Player is in inconsistent state.", e);
			return SerializableTrack.empty();
		}
	}

	private float getTempo()
	{
		PlaybackParameters params = player.getPlaybackParameters();
		String key = Util.intToStringMaxRadix(0);
		return params.toBundle().getFloat(key);
	}

	private void setTempo(float tempo)
	{
		PlaybackParameters params = new PlaybackParameters(tempo);
		player.setPlaybackParameters(params);
	}

	public String getGenre()
	{
		return genre == null ? "" : genre;
	}

	/**
	 * True only while following is switched on and a tempo is locked, so unlockTempo stops
	 * adjustment without clearing isActive.
	 */
	public boolean isActive()
	{
		return isActive && isLocked;
	}

	/**
	 * Refreshes genre from the current track so the next transition compares against the genre
	 * playing now.
	 */
	public void setActive(boolean active)
	{
		genre = getCurrentTrack().getGenreList();
		isActive = active;
	}

	public boolean isLocked()
	{
		return isLocked;
	}

	/**
	 * The argument is used as a speed factor, not a BPM: on a track of tempo 120, lockTempo(1.1)
	 * stores targetBpm 132 and targetTempo 1.1. The player speed is not changed here; it changes
	 * on the next transition.
	 */
	public void lockTempo(float bpm)
	{
		isLocked = true;
		SerializableTrack currentTrack = getCurrentTrack();
		genre = currentTrack.getGenreList();
		targetBpm = getBpm(currentTrack, bpm);
		targetTempo = bpm;
	}

	/**
	 * An empty track leaves the speed untouched. Within the same genre each track is sped up or
	 * slowed down to reach targetBpm. The comparison goes through getGenre(), so a null stored
	 * genre matches only an empty genre string.
	 */
	public void onMediaItemTransition(MediaItem newItem)
	{
		if (isActive())
		{
			SerializableTrack newTrack = extractor.getTrack(newItem);
			if (newTrack.isEmpty()) {
				return;
			}

			String genreList = newTrack.getGenreList();
			if (getGenre().equals(genreList)) {
				setTempo(calculateEffectiveTempo(newTrack));
			}
			else {
				// A new genre starts again from the locked tempo and takes its BPM as the new target
				setTempo(targetTempo);
				genre = genreList;
				targetBpm = getBpm(newTrack, targetTempo);
			}
		}
	}

	public void unlockTempo()
	{
		isLocked = false;
	}
}
