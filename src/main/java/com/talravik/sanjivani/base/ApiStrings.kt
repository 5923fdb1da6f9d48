/*
 * Holds shared string constants for server requests: post, entity and reaction type ids, response
 * field keys, and endpoint URLs built on a base address.
 */
package com.talravik.sanjivani.base

object ApiStrings {
    val publicposts = "0"
    val privateposts = "1"
    val jobPostTypeId = "10"
    val statusPostTypeId = "11"
    val examsNewsPostTypeId = "13"
    val under_entity_type_id_den = "2"
    val under_entity_type_id_user = "1"
    val clapid = "2"
    val withyouid = "3"
    val upvoteid = "4"
    val downvoteid = "5"
    val status = "status"
    val message = "message"
    val data = "data"

    var BASE_URL = "https://service.example/dttservice.asmx/"
    /**
     * Both endpoints concatenate BASE_URL once, when the object first initializes, so a later
     * reassignment of BASE_URL leaves them unchanged.
     */
    val updateUser = BASE_URL + "updateUser"
    val reportProblem = BASE_URL + "reportProblem"
}
