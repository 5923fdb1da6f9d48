/*
 * Defines the app's fixed code lists as enums nested in Enums, each pairing a label string with an
 * integer code. toString returns the label. Most enums also give the code as a string through
 * toId, and several companions map that id string back to display text through getStringFromId, so
 * a stored id such as "4" can be shown without rebuilding the enum. Many codes are single bits
 * built with shl, but the lookups match exact strings only, so in those enums an OR-combined code
 * such as "3" falls to the empty-string branch.
 */
package com.talravik.sanjivani.base

class Enums {

    enum class Gender(private val stringValue: String, private val intValue: Int) {
        MALE("Male", 0),
        FEMALE("Female", 1);

        /**
         * Returns "Male" or "Female" rather than the constant name, so string templates show the
         * label while name still gives MALE or FEMALE.
         */
        override fun toString() = stringValue
    }
    /**
     * Constant names are lowercase and equal to their labels, so toString and name give the same
     * text, e.g. sending gives "sending".
     */
    enum class FireMessageStatus( private val stringValue: String, private val intValue: Int){
        failed("failed", 0),
        success("success", 1),
        sending("sending", 2)
        ;
        override fun toString() = stringValue
    }

    enum class FireMessageType( private val stringValue: String, private val intValue: Int){
        notify("notify", 0),
        text("text", 1),
        photo("photo", 2)
        ;
        override fun toString() = stringValue
    }
    /**
     * Codes run 0 to 8 in declaration order, so here each code equals the constant's ordinal.
     */
    enum class JobSeekerActionStatus( private val stringValue: String, private val intValue: Int){
        none("none", 0),
        saved("saved", 1),
        applied("applied", 2),
        ignored("ignored", 3),
        reached("reached", 4),
        completed("completed", 5),
        accepted("accepted", 6),
        rejected("rejected", 7),
        declined("declined", 8),
        ;

        override fun toString() = stringValue
        /**
         * Prepending "" to intValue.toString() still yields just the decimal code as a String,
         * e.g. rejected gives "7".
         */
        fun toId() = ""+intValue.toString()
    }

    /**
     * toString returns the long display sentence, while toId gives the numeric code, e.g. mild
     * gives "7".
     */
    enum class HealthStatuses( private val stringValue: String, private val intValue: Int){
        none("none", 0),
        testedPositive("(Tested)Infected, Corona Positive", 1),
        qarantineInHos("Qarantine at Hospital Or Qarantine Shelter Home", 2),
        qarantineInHome("Qarantine at Home", 3),
        strong("Showing Strong Symptoms of Corona", 4),
        foreign("Came from foreign(Need Testing)", 5),
        unknown("Unknown", 6),
        mild("Showing Mild Symptoms of Corona", 7),
        recovered("Recoverd from Corona", 8),
        dead("Death by Corona", 9),
        thealthy("Tested and Found Healthy", 10),
        healthy("Healthy", 11),




        ;

        override fun toString() = stringValue
        /**
         * Returns the code as a String, whereas getHealthStatusFromId below takes an Int, so
         * callers convert between the two forms.
         */
        fun toId() = intValue.toString()

        companion object{
            // Maps a numeric id to display text. 11 and 12 both give "Healthy", and 0 or any
            // other value gives an empty string.
            fun getHealthStatusFromId(value : Int): String {
                return when (value) {
                    1 -> "(Tested)Infected, Corona Positive"
                    2 -> "Qarantine at Hospital Or Qarantine Shelter Home"
                    3 -> "Qarantine at Home"
                    4 -> "Showing Strong Symptoms of Corona"
                    5 -> "Came from foreign(Need Testing)"
                    6 -> "Unknown"
                    7 -> "Showing Mild Symptoms of Corona"
                    8 -> "Recoverd from Corona"
                    9 -> "Death by Corona"
                    10 -> "Tested and Found Healthy"
                    11, 12 -> "Healthy"
                    else -> {
                        ""
                    }
                }
            }
        }
    }

    /**
     * From elementary on, the codes are successive bits: 1, 2 (1 shl 1), 4, 8 and 16.
     */
    enum class ProficiencyLanguage( private val stringValue: String, private val intValue: Int) {
        none("none", 0),
        elementary("elementary", 1),
        limited("limited", 1 shl  1 ),
        professinal("professinal", 1 shl  2 ),
        fullProfessional("fullProfessional", 1 shl  3  ),
        native("native", 1 shl  4  ),

        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()

        companion object{
            // Takes the toId string, not the enum's label, and returns separate display text; e.g.
            // limited.toId() is "2", which maps to "Limited Working". "0" yields the placeholder
            // "Proficiency", and anything else, including combined bits or a label, yields "".
            fun getStringFromId(stringValue  : String): String {
                return when (stringValue) {
                    "0" -> "Proficiency"
                    "1" -> "Elementary"
                    "2" -> "Limited Working"
                    "4" -> "Professional working"
                    "8" -> "Full Professional"
                    "16" -> "Native or Bilingual"
                    else -> {""}
                }
            }
        }
    }
    /**
     * Each size band is one bit, up to in2000to2499 = 1 shl 8 = 256, with none as 0.
     */
    enum class CompanySize( private val stringValue: String, private val intValue: Int) {
        none("none", 0),
        lessthan10("lessthan10", 1),
        in10to19("in10to19", 1 shl  1 ),
        in20to49("in20to49", 1 shl  2 ),
        in50to99("in50to99", 1 shl  3  ),
        in100to499("in100to499", 1 shl  4  ),
        in500to999("in500to999", 1 shl  5  ),
        in1000to1499("in1000to1499", 1 shl  6  ),
        in1500to1999("in1500to1999", 1 shl  7  ),
        in2000to2499("in2000to2499", 1 shl  8  ),

        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()

        companion object{
            // Maps the toId string to band text; lessthan10 has id "1" and shows as "1 to 9
            // Employees".
            fun getStringFromId(stringValue  : String): String {
                return when (stringValue) {
                    "0" -> "None"
                    "1" -> "1 to 9 Employees"
                    "2" -> "10 to 19 Employees"
                    "4" -> "20 to 49 Employees"
                    "8" -> "50 to 99 Employees"
                    "16" -> "100 to 499 Employees"
                    "32" -> "500 to 999 Employees"
                    "64" -> "1000 to 1499 Employees"
                    "128" -> "1500 to 1999 Employees"
                    "256" -> "2000 to 2499 Employees"
                    else -> {""}
                }
            }
        }
    }

    enum class Accomplishment( private val stringValue: String, private val intValue: Int) {
        none("none", 0),
        certificate("certificate", 1),
        organization("organization", 1 shl 1),
        project("project", 1 shl  2 ),
        language("language", 1 shl  3),

        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()

        companion object{
            // Returns upper-case headings; e.g. project is 1 shl 2 = 4, so "4" gives "PROJECT".
            fun getStringFromId(stringValue  : String): String {
                return when (stringValue) {
                    "0" -> "None"
                    "1" -> "CERTIFICATION"
                    "2" -> "ORGANIZATION"
                    "4" -> "PROJECT"
                    "8" -> "LANGUAGE"
                    else -> {""}
                }
            }
        }
    }

    /**
     * Has no id-to-label lookup, so callers have only toId and toString.
     */
    enum class FieldOfStudy( private val stringValue: String , private val intValue: Int) {
        none("none", 0),
        computerScience("computerScience", 1),
        computerEngineering("computerEngineering", 1 shl  1 ),
        programming("programming", 1 shl  2 ),
        etc("etc", 1 shl  3),

        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()
    }
    /**
     * Codes do not follow declaration order: applied is 7 though declared fourth, so the ordinal
     * cannot stand in for the code.
     */
    enum class SeekerCompanyActionStatus( private val stringValue: String, private val intValue: Int){
        none("none", 0),
        ignored("ignored", 1),
        saved("saved", 2),
        applied("applied", 7),
        shortlisted("shortlisted", 3),
        reached("reached", 4),
        deleted("deleted", 5),
        chatting("chatting", 6),
        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()
    }

    /**
     * Codes are split by parity: the first block uses odd numbers 1 to 27 and the second uses even
     * numbers 2 to 30, and within the first block updateSchedule (13) is declared before
     * createSchedule (15).
     */
    enum class NotifyType(private val stringValue: String, private val intValue: Int)
    {
        none("none", 0),
        mspuserVerification("mspuserVerification", 1),
        saveSeeker("saveSeeker", 3),
        shortListSeeker("shortListSeeker", 5),
        jobCreated("jobCreated", 7),
        jobApplied("jobApplied", 9),
        stageCreated("stageCreated", 11),
        createSchedule("createSchedule", 15),
        updateSchedule("updateSchedule", 13),
        stageAdvanced("stageAdvanced", 17),
        chatCreated("chatCreated", 19),
        employeeImported("employeeImported", 21),
        offerLetterAccepted("offerLetterAccepted", 23),
        offerLetterRejected("offerLetterRejected", 25),
        deleteSchedule("deleteSchedule", 27),

        employeeVerification("employeeVerification", 2),
        employee_unknown1("employee_unknown1", 4),
        employee_unknown2("employee_unknown2", 6),
        employee_unknown3("employee_unknown3", 8),
        jobReached("jobReached", 10),
        scheduleSeekerCreated("scheduleSeekerCreated", 12),
        requestReschedule("requestReschedule", 14),
        scheduleDeleted("scheduleDeleted", 16),
        stageSeekerAdvanced("stageSeekerAdvanced", 18),
        stageStopped("stageStopped", 20),
        updateSeekerSchedule("updateSeekerSchedule", 22),
        offerLetterReceived("offerLetterReceived", 24),
        rejectionLetterReceived("rejectionLetterReceived", 26),
        jobSaved("jobSaved", 28),
        employeeOfferAccepted("employeeOfferAccepted", 30)
        ;

        override fun toString() = stringValue
        /**
         * Unlike the other enums' toId, this returns the Int itself rather than a String.
         */
        fun toId() = intValue
    }

    /**
     * Codes run 0 to 5 in sequence and are not bits; 1 shl 1 here is simply 2.
     */
    enum class Stages( private val stringValue: String, private val intValue: Int) {
        none("Not Selected", 0),
        phoneInterview("Phone Interview", 1),
        onSiteInterview("On-Site Interview", 1 shl  1 ),
        onSitePresentation("On-Site Presentation", 3),
        assignment("Assignment", 4),
        caseInterview("Case Interview", 5),

        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()


        companion object{
            // Each text equals the matching constant's label, so getStringFromId(x.toId()) equals
            // x.toString() for every stage, e.g. "3" gives "On-Site Presentation".
            fun getStringFromId(stringValue  : String): String {
                return when (stringValue) {
                    "0" -> "Not Selected"
                    "1" -> "Phone Interview"
                    "2" -> "On-Site Interview"
                    "3" -> "On-Site Presentation"
                    "4" -> "Assignment"
                    "5" -> "Case Interview"
                    else -> {""}
                }
            }
        }
    }
    enum class EmploymentType( private val stringValue: String, private val intValue: Int) {
        none("Not Selected", 0),
        fulltime("Full time", 1),
        parttime("Part Time", 1 shl  1 ),


        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()


        companion object{
            // This can differ from toString: "0" maps to the placeholder "Employment Type" instead
            // of "Not Selected", and "1" maps to "Full Time" while fulltime's label is "Full
            // time".
            fun getStringFromId(stringValue  : String): String {
                return when (stringValue) {
                    "0" -> "Employment Type"
                    "1" -> "Full Time"
                    "2" -> "Part Time"
                    else -> {""}
                }
            }
        }
    }

    /**
     * No constant has code 0; offer is 1 and rejected is 0x2 = 2.
     */
    enum class LetterType(private  val stringValue: String , private val intValue: Int)
    {
        offer("Offer", 1),
        rejected("Rejected", 0x2),

        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()


    }

    /**
     * pending is 0, accepted is 1 and declined is 1 shl 1 = 2.
     */
    enum class LetterStatus(private  val stringValue: String , private val intValue: Int)
    {
        pending("Pending", 0),
        accepted("Accepted", 1),
        declined("Declined", 1 shl 1),

        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()


    }

    /**
     * Each degree is one bit, from 1 up to 1 shl 14 = 16384, and none is 0.
     */
    enum class EducationDegree( private val stringValue: String, private val intValue: Int) {
        none( "none", 0),
        artAssoc( "Associate of Arts(A.A.)", 1 ),
        artBache( "Bachelor of Arts(B.A.)", 1 shl  1 ),
        artFineBache( "Bachelor of Fine Arts(BFA)", 1 shl  2 ),
        artMaster( "Master of Arts(M.A.)", 1 shl  3  ),
        artFineMaster( "Master of Fine Arts(MFA)", 1 shl  4  ),
        scienceAssociate( "Associate of Science(A.S.)", 1 shl 5  ),
        scienceBache( "Bachelor of Science(B.S.)", 1 shl  6  ),
        scienceMaster( "Master of Science(M.S.)", 1 shl  7  ),
        appliedScienceAssoc( "Associate of Applied Science(AAS)", 1 shl  8  ),
        appliedScienceBache( "Bachelor of Applied Science(BAS)", 1 shl  9  ),
        busiAdminMaster( "Master of Business Administration(MBA)", 1 shl  10  ),
        philosophyDoctor( "Doctor of Philosophy(Ph.D.)", 1 shl  11  ),
        jurisDoctor( "Juris Doctor(J.D.)", 1 shl  12  ),
        medicineDoctor( "Doctor of Medicine(M.D.)", 1 shl  13  ),
        dentalSurgey( "Doctor of Dental Surgery(DDS)", 1 shl  14  ),


        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()


        companion object{
            // Each text equals the matching constant's label, so an id string round-trips to
            // toString, e.g. "1024" gives "Master of Business Administration(MBA)".
            fun getStringFromId(stringValue  : String): String {
                return when (stringValue) {
                    "0" -> "none"
                    "1" -> "Associate of Arts(A.A.)"
                    "2" -> "Bachelor of Arts(B.A.)"
                    "4" -> "Bachelor of Fine Arts(BFA)"
                    "8" -> "Master of Arts(M.A.)"
                    "16" -> "Master of Fine Arts(MFA)"
                    "32" -> "Associate of Science(A.S.)"
                    "64" -> "Bachelor of Science(B.S.)"
                    "128" -> "Master of Science(M.S.)"
                    "256" -> "Associate of Applied Science(AAS)"
                    "512" -> "Bachelor of Applied Science(BAS)"
                    "1024" -> "Master of Business Administration(MBA)"
                    "2048" -> "Doctor of Philosophy(Ph.D.)"
                    "4096" -> "Juris Doctor(J.D.)"
                    "8192" -> "Doctor of Medicine(M.D.)"
                    "16384" -> "Doctor of Dental Surgery(DDS)"
                    else -> {""}
                }
            }
        }
    }

    /**
     * offered is 3, the same number as completed (1) OR stopped (2), and rejection is 4.
     */
    enum class ScheduleStatusRejectAndOffer(private  val stringValue: String , private val intValue: Int)
    {
        none("None", 0),
        completed("completed", 1) ,
        stopped("stopped", 1 shl 1),
        /**
         * stopped is 1 shl 1 = 2.
         */
        offered("offered", 3),
        rejection("rejection", 4),

        ;

        override fun toString() = stringValue
        fun toId() = ""+intValue.toString()
    }
}
