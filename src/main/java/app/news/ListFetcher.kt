/*
 * Contract for a suspending fetch of a string list from a URL, returning an Outcome.
 */
package app.news

import ea.Outcome

interface ListFetcher {
    suspend fun fetchStringList(url: String, fallback: String): Outcome<List<String>>
}
