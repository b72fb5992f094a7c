package com.evdetia.eltedor.sdk

/**
 * The moments at which the sdk center initializes its sdks.
 */
enum class InitializeScene {
    /**
     * ApplicationRun is one scene; the activity initializes the sdks with ActivityRun in onCreate.
     */
    ApplicationRun,
    ActivityRun,
}
