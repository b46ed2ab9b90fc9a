/*
 * Builds an OpenHelper from a HelperConfiguration, so callers do not depend on a particular
 * implementation.
 */
package app.database;

import app.config.HelperConfiguration;

public interface OpenHelperFactory {
    OpenHelper create(HelperConfiguration configuration);
}
