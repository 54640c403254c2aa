/*
 * Base class that gives each subclass a logger named after its runtime class.
 */
package org.belrarix.fi.security.common.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class LoggingClient
 */
abstract public class LoggingClient {
	protected Logger _log = LoggerFactory.getLogger(this.getClass());
}
