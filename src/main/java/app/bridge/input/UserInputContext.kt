package app.bridge.input

import app.bridge.handler.ApiContext

/**
 * The page's user input context; it has no invoke names of its own yet, so every request gets
 * ApiContext's error answer.
 */
class UserInputContext : ApiContext()
