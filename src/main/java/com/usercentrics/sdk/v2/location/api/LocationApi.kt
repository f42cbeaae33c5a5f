/*
 * Fetches the user's location by posting a fixed GraphQL clientLocation query, asking for country
 * code, country name and region code, to the location base URL, and wraps the raw reply in an
 * HttpResponse; any failure is logged and rethrown as a UsercentricsException.
 */
package com.usercentrics.sdk.v2.location.api

import com.usercentrics.sdk.core.json.JsonParser
import com.usercentrics.sdk.core.json.json
import com.usercentrics.sdk.domain.api.http.HttpRequests
import com.usercentrics.sdk.domain.api.http.HttpResponse
import com.usercentrics.sdk.errors.UsercentricsException
import com.usercentrics.sdk.log.UsercentricsLogger
import com.usercentrics.sdk.models.api.GraphQLQuery
import com.usercentrics.sdk.services.api.NetworkResolver

internal class LocationApi(
    private val logger: UsercentricsLogger,
    private val restClient: HttpRequests,
    private val networkResolver: NetworkResolver,
    private val jsonParser: JsonParser,
) : ILocationApi {

    override fun getUserLocationData(): HttpResponse {
        return try {
            val query = GraphQLQuery(
                "clientLocation",
                "query clientLocation { clientLocation { countryCode countryName regionCode } }",
                null,
            )
            val body = json.encodeToString(GraphQLQuery.serializer(), query)
            // Synchronous post, so the calling thread is blocked until the reply arrives.
            val response = restClient.postSync(networkResolver.locationBaseUrl(), body, null)
            HttpResponse(json = response)
        } catch (e: Exception) {
            // Any exception from encoding or the request ends up here, and the original is kept as
            // the cause of the rethrown exception.
            logger.error("Failed while fetching user country fetchUserCountry", e)
            throw UsercentricsException("Something went wrong while fetching the user's country.", e)
        }
    }
}
