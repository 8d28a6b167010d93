/*
 * Loads the competition-mode settings bundle from the PlaybackConfigurationProvider and turns it
 * into a CompetitionModeConfiguration, falling back to the default configuration when the provider
 * fails.
 */
package app.velveto.media.util;

import android.os.Bundle;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.media.DsrMediaException;
import app.velveto.media.PlaybackMode;
import app.velveto.media.player.competition.CompetitionModeConfiguration;
import app.velveto.media.services.PlaybackConfigurationProvider;

public class MediaConfigurationExtractor {

    private final Logger log = LogUtil.forClass(MediaConfigurationExtractor.class);

    private final PlaybackConfigurationProvider configurationProvider;

    public MediaConfigurationExtractor(PlaybackConfigurationProvider configuration) {
        this.configurationProvider = configuration;
    }

    public CompetitionModeConfiguration getCompetitionModeConfiguration() {
        try {
            Bundle bundle = configurationProvider.getConfiguration(PlaybackMode.COMPETITION);
            return CompetitionModeConfiguration.fromBundle(bundle);
        } catch (DsrMediaException e) {
            log.exception("Failed to retrieve competition mode configuration." ,e);
            return CompetitionModeConfiguration.getDefault();
        }
    }

}
