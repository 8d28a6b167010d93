/*
 * Tag value that CompetitionMediaSourceFactory puts on the media items it turns into auditions.
 */
package app.velveto.media.player.competition;

public class CompetitionModeTag {
    public static final String COMPETITION_MODE_TAG = "CompetitionMode";
}
