/*
 * Carries one support ticket: its topic and body, the sender's identity and contact addresses,
 * market and language locales, a premium flag, device details and a list of attachments. Every
 * text field is a mutable String with an empty default, so callers can set any subset by name.
 */
package com.selrobex.android.cores.core_network.dto

/**
 * The premium flag is a String rather than a Boolean, and attachments is typed List<Any>, so this
 * class does not limit entries to AttachmentInfo; each constructor call gets its own new
 * ArrayList.
 */
class SupportTicketRequest constructor(var ticketId: String = "",
                                         var topic: String = "",
                                         var subTopic: String = "",
                                         var body: String = "",
                                         var userName: String = "",
                                         var email: String = "",
                                         var replyToEmail: String = "",
                                         var userUserName: String = "",
                                         var facebookUserId: String = "",
                                         var marketLocale: String = "",
                                         var languageLocale: String = "",
                                         var premium: String = "",
                                         var deviceType: String = "",
                                         var deviceOs: String = "",
                                         var deviceAppVersion: String = "",
                                         var attachments: List<Any> = ArrayList())

/** A contact-us inquiry under the name the request helpers use. */
typealias NetworkRequest = SupportTicketRequest
