/*
 * Bundles a cookie information service, a logger and a logger level, set once at construction.
 */
package app.consent.ui

import cookieinfo.CookieInformationService
import logger.Logger
import logsettings.LoggerLevel

class ConsentDependencies(
    val cookieInformationService: CookieInformationService,
    val logger: Logger,
    val loggerLevel: LoggerLevel
)
