package com.selrobex.android.cores.core_entity.domain

open class UserProfile:BaseDomainObject() {
    var userId: Long = 0
        private set
    var username: String? = null
        private set
    var userImageUrl: String? = null
        private set
    var utcDate: String? = null
        private set

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["userid"] = object : StringValueSetter {
            override fun onValue(value: String) {
                userId = value.toLong()
            }
        }
        map["username"] = object : StringValueSetter {
            override fun onValue(value: String) {
                username = value
            }
        }
        map["userimageurl"] = object : StringValueSetter {
            override fun onValue(value: String) {
                userImageUrl = value
            }
        }
        map["utcdate"] = object : StringValueSetter {
            override fun onValue(value: String) {
                utcDate = value
            }
        }
    }

    override fun clear() {
        super.clear()
        userId = 0
        username = null
        userImageUrl = null
        utcDate = null
    }

    override fun validateCompleteness(): Boolean {
        return super.validateCompleteness()
                && userId > 0
                && !username.isNullOrEmpty()
                && !userImageUrl.isNullOrEmpty()
                && !utcDate.isNullOrEmpty()
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("userid", userId.toString())
        if (username != null) {
            writer.writeProperty("username", username!!)
        }
        if (userImageUrl != null) {
            writer.writeProperty("userimageurl", userImageUrl!!)
        }
        if (utcDate != null) {
            writer.writeProperty("utcdate", utcDate!!)
        }
    }
}
