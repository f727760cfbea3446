/*
 * Static wrappers over one SLF4J logger that prefix each message with the upper-cased mod id, so
 * info("x") logs as "[AE2PR]: x".
 */
package org.renlebex.ae2pr.logger;

import com.mojang.logging.LogUtils;

import org.renlebex.ae2pr.AE2PresentRequester;
import org.slf4j.Logger;

public class PRLogger {

    /**
     * LogUtils.getLogger names the logger after its calling class, PRLogger.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    public static void info(String mess) {
        LOGGER.info("[{}]: {}", AE2PresentRequester.MODID.toUpperCase(), mess);
    }

    public static void warn(String mess) {
        LOGGER.warn("[{}]: {}", AE2PresentRequester.MODID.toUpperCase(), mess);
    }

    public static void debug(String mess) {
        LOGGER.debug("[{}]: {}", AE2PresentRequester.MODID.toUpperCase(), mess);
    }

    public static void error(String mess) {
        LOGGER.error("[{}]: {}", AE2PresentRequester.MODID.toUpperCase(), mess);
    }

}
