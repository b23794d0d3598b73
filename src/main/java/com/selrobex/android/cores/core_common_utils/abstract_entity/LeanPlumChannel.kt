/*
 * Lists the supported channels, and each constant overrides the abstract getChannelName to return
 * its own display label.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

enum class LeanPlumChannel {
    EMAIL {
        override fun getChannelName(): String {
            return "Email"
        }
    },
    PUSH_NOTIFICATION {
        override fun getChannelName(): String {
            return "Push Notification"
        }
    },
    WEBHOOK {
        override fun getChannelName(): String {
            return "Webhook"
        }
    },
    NEWS_FEED {
        override fun getChannelName(): String {
            return "Newsfeed"
        }
    };

    /**
     * Each constant must override this, so adding a constant without a label does not compile.
     */
    abstract fun getChannelName(): String
}
