/*
 * Talks to the consents backend over HTTP. It reads a controller's consent history with a GET and
 * saves consents by POSTing a GraphQL mutation encoded as JSON. Both operations go through the
 * callback-based HttpRequests, and both take their URLs from NetworkResolver. To save, it flattens
 * the DataTransferObject so that each service becomes one GraphQLConsent entry carrying the shared
 * settings and consent fields. History is decoded with the injected JsonParser and sorted oldest
 * first before it reaches the caller.
 */
package com.usercentrics.sdk.services.api

import com.usercentrics.sdk.core.hash.UUID
import com.usercentrics.sdk.core.json.JsonParser
import com.usercentrics.sdk.core.json.defaultJson
import com.usercentrics.sdk.domain.api.http.HttpRequests
import com.usercentrics.sdk.errors.UsercentricsException
import com.usercentrics.sdk.models.api.GraphQLConsent
import com.usercentrics.sdk.models.api.GraphQLQueryMutation
import com.usercentrics.sdk.models.api.SaveConsentsData
import com.usercentrics.sdk.models.api.SaveConsentsVariables
import com.usercentrics.sdk.models.api.UserConsentResponse
import com.usercentrics.sdk.models.dataFacade.DataTransferObject
import com.usercentrics.sdk.models.dataFacade.DataTransferObjectService

import kotlinx.serialization.builtins.ListSerializer

internal class ConsentsApiImpl(
    private val requests: HttpRequests,
    private val networkResolver: NetworkResolver,
    private val jsonParser: JsonParser
) : ConsentsApi {
    /**
     * This is a function rather than a stored map, so each call gets a fresh X-Request-ID; only
     * saveConsents sends these headers, and the history GET passes null.
     */
    private fun defaultHeaders(): Map<String, String> = mapOf(
        "Accept" to "application/json",
        "Access-Control-Allow-Origin" to "*",
        "X-Request-ID" to UUID.random()
    )

    private fun createSaveConsentsQuery(consentsData: SaveConsentsData): GraphQLQueryMutation {
        val operationName = "saveConsents"
        // $consents and $consentString are filled from the SaveConsentsVariables built below.
        val query = "mutation saveConsents(\$consents: [NewCreateConsentInput], \$consentString: ConsentString) { saveConsents(consents: \$consents, consentString: \$consentString) { data { consentId } } }"
        val variables = SaveConsentsVariables(
            consents = mapToGraphQLConsents(consentsData.dataTransferObject),
            consentString = consentsData.consentString
        )
        return GraphQLQueryMutation(operationName, query, variables)
    }

    private fun encodeSaveConsentsBody(consentsData: SaveConsentsData): String {
        val mutation = createSaveConsentsQuery(consentsData)
        // Encoding uses defaultJson, while decoding in getUserConsents uses the injected
        // jsonParser.
        return defaultJson.encodeToString(GraphQLQueryMutation.serializer(), mutation)
    }

    private fun getConsentsHistoryUrl(controllerId: String): String {
        // For example, controllerId "abc" gives the consents base URL followed by
        // "/consentsHistory?controllerId=abc".
        val queryParameter = "?controllerId=$controllerId"
        return networkResolver.getConsentsBaseUrl() + "/consentsHistory" + queryParameter
    }

    /**
     * This yields one entry per service, so an empty services list gives an empty consents array.
     * The action, type and settings fields repeat identically in every entry, and only status,
     * templateId, templateVersion and processorId vary; a status of true becomes "1".
     */
    private fun mapToGraphQLConsents(dataTransferObject: DataTransferObject): List<GraphQLConsent> {
        return dataTransferObject.services.map { service: DataTransferObjectService ->
            GraphQLConsent(
                action = dataTransferObject.consent.action.text,
                applicationVersion = dataTransferObject.applicationVersion,
                controllerId = dataTransferObject.settings.controllerId,
                status = if (service.status) "1" else "0",
                templateId = service.id,
                templateVersion = service.version,
                language = dataTransferObject.settings.language,
                processorId = service.processorId,
                referrerControllerId = dataTransferObject.settings.referrerControllerId,
                settingsId = dataTransferObject.settings.id,
                settingsVersion = dataTransferObject.settings.version,
                type = dataTransferObject.consent.type.text
            )
        }
    }

    override fun getUserConsents(controllerId: String, onSuccess: (response: List<UserConsentResponse>) -> Unit, onError: (error: UsercentricsException) -> Unit) {
        val url = getConsentsHistoryUrl(controllerId)
        requests.get(
            url,
            null,
            { responseJson ->
                val serializer = ListSerializer(UserConsentResponse.serializer())
                val userConsentsResponse: List<UserConsentResponse> = jsonParser.decodeFromString(serializer, responseJson.body)
                // sortedBy is stable and ascending, so the oldest entry comes first and entries
                // with equal timestamps keep the order the server sent them in.
                val sortedUserConsentsResponse = userConsentsResponse.sortedBy { it.timestampInSeconds }
                onSuccess(sortedUserConsentsResponse)
            },
            { error ->
                onError(UsercentricsException("Failed to get user consents: " + error.message, error))
            }
        )
    }

    override fun saveConsents(
        consentsData: SaveConsentsData,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val requestBody = encodeSaveConsentsBody(consentsData)
        val headers = defaultHeaders()
        // The endpoint is the base URL as is, with no path appended, unlike the history URL.
        val endpoint = networkResolver.saveConsentsBaseUrl()

        requests.post(
            endpoint,
            requestBody,
            headers,
            { onSuccess() },
            onError
        )
    }
}
