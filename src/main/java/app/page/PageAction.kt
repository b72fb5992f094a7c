/*
 * Base for an action run against the page it starts from.
 */
package app.page

import app.privacy.page.Page

abstract class PageAction {

    abstract fun perform(pageFrom: Page)

}
