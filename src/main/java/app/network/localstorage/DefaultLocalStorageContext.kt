/*
 * Exposes a LocalStorageContext bound to a DefaultLocalStorage backend.
 */
package app.network.localstorage

class DefaultLocalStorageContext : LocalStorageContext(DefaultLocalStorage())
