/*
 * Holds one question with its answer, options and asked/answered flags, and the three-argument
 * constructor sets only question, qtype and key.
 */
package com.talravik.sanjivani.beans

class QuestionModel {
    var id = 0
    var ifanswered: Boolean = false
    var ifasked: Boolean = false
    var question: String = ""
    var answer: String = ""
    var key: String = ""
    /**
     * Each instance gets its own empty list, so options can be appended directly.
     */
    var options: ArrayList<String> = arrayListOf()
    var qfromtype: Int = 1
    var qtype: Int = 0

    constructor()

    constructor(question: String, qtype: Int, key: String) : this() {
        this.question = question
        this.qtype = qtype
        this.key = key
    }

}
