/*
 * Mutable record of the FCM data that is stored as JSON and sent to the server.
 */
package com.notification

data class AppFCMApiData(
    var token: String,
    var application_id: String,
    var version_id: String,
    var user_uuid: String
)
