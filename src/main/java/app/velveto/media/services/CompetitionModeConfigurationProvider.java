/*
 * Declares a single accessor through which callers obtain the competition mode configuration.
 */
package app.velveto.media.services;

import app.velveto.media.player.competition.CompetitionModeConfiguration;

public interface CompetitionModeConfigurationProvider {
    CompetitionModeConfiguration getCompetitionConfiguration();
}
