package org.dalsavik.commons.multitasking;

import org.junit.jupiter.api.Test;

/**
 * Laeuft in einer eigenen JVM (reuseForks=false), damit kein anderer Test den Pool vorher veraendert
 */
class DispatcherConfigTest {

    @Test
    void poolRunsAsManyWorkersAtOnceAsConfigured() throws Exception {
        // configuredSize() matches the live pool only while nothing in this JVM has called
        // setPoolSize.
        DispatcherTest.assertRunsAtOnce(DispatcherTest.configuredSize());
    }
}
