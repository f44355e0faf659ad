/*
 * Mutable model in which every field is nullable except cardType.
 */
package com.telvono.jy.bean

/**
 * An institution's application as org/getInfo returns it. status: 1 under review, 2 passed,
 * 3 refused; cardType: 0 company (licence), 1 person (ID card); the images are URLs.
 */
class InstitutionsBean {
    /**
     * status is a String, so it is compared as "1", "2" or "3", not as a number.
     */
    var status: String? = null
    var orgName: String? = null
    var businessType: String? = null
    var address: String? = null
    var orgSite: String? = null
    var principal: String? = null
    var phone: String? = null
    var mail: String? = null
    /**
     * -1 stands for a card type that the response did not supply.
     */
    var cardType: Int = -1
    var comName: String? = null
    var cardValue: String? = null
    var cardImg: String? = null
    var logoImg: String? = null
}
