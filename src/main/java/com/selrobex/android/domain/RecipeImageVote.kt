/*
 * Represents one vote on a recipe image, with the voter's nickname, comment and a flag marking the
 * current user, as a domain object. It persists as string properties through writeProperties and
 * addValueSetters, and it turns into JSON through the nested Gson serializer. The two formats use
 * different names for two fields: the properties use "imageid" and "iscurrentuser", while the JSON
 * uses "imageID" and "isCurrentUser". Every field has a private setter, so values change only
 * through clear and the registered consumers.
 */
package com.selrobex.android.domain

import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.GuidConsumer
import com.selrobex.android.cores.core_entity.domain.PropertyWriter
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.HashMap

class RecipeImageVote : BaseDomainObject() {
    /**
     * Set only by the consumers registered in addValueSetters, or reset by clear.
     */
    var nickname: String? = null
        private set
    var comment: String? = null
        private set
    var id: Long = 0
        private set

    var imageId: Long = 0
        private set

    var isCurrentUser: Boolean = false
        private set

    var vote: Int = 0
        private set

    /**
     * Resets text fields to null, numbers to zero and the flag to false after the base class
     * clears its own state.
     */
    override fun clear() {
        super.clear()
        nickname = null
        comment = null
        id = 0
        imageId = 0
        isCurrentUser = false
        vote = 0
    }

    /**
     * Nickname and comment are skipped when null. The numbers and the flag are always written as
     * text, for example id 42 as "42" and isCurrentUser as "true" or "false".
     */
    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        if (nickname != null) {
            writer.write("nickname", nickname!!)
        }
        if (comment != null) {
            writer.write("comment", comment!!)
        }
        writer.write("id", id.toString())
        writer.write("imageid", imageId.toString())
        writer.write("iscurrentuser", isCurrentUser.toString())
        writer.write("vote", vote.toString())
    }

    /**
     * Numbers are parsed with toLong and toInt, so non-numeric id, imageid or vote text throws out
     * of accept. toBoolean yields true only for "true", in any case, and false for anything else.
     */
    protected override fun addValueSetters(map: HashMap<String, GuidConsumer?>) {
        super.addValueSetters(map)
        map.put("id", object : GuidConsumer {
            public override fun accept(value: String) {
                id = value.toLong()
            }
        })
        map.put("imageid", object : GuidConsumer {
            public override fun accept(value: String) {
                imageId = value.toLong()
            }
        })
        map.put("nickname", object : GuidConsumer {
            public override fun accept(value: String) {
                nickname = value
            }
        })
        map.put("comment", object : GuidConsumer {
            public override fun accept(value: String) {
                comment = value
            }
        })
        map.put("iscurrentuser", object : GuidConsumer {
            public override fun accept(value: String) {
                isCurrentUser = value.toBoolean()
            }
        })
        map.put("vote", object : GuidConsumer {
            public override fun accept(value: String) {
                vote = value.toInt()
            }
        })
    }

    /**
     * A null src gives an empty JSON object, not JSON null. A null nickname or comment is added as
     * a JSON null value.
     */
    class RecipeImageVoteSerializer : JsonSerializer<RecipeImageVote?> {
        override fun serialize(
            src: RecipeImageVote?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {
            val obj: JsonObject = JsonObject()
            if (src != null) {
                obj.addProperty(nicknameKey, src.nickname)
                obj.addProperty(commentKey, src.comment)
                obj.addProperty(idKey, src.id)
                obj.addProperty(imageIdKey, src.imageId)
                obj.addProperty(currentUserKey, src.isCurrentUser)
                obj.addProperty(voteKey, src.vote)
            }
            return obj
        }
    }

    /**
     * Holds the JSON key names, read through the getters below by the serializer.
     */
    companion object {
        private const val NICKNAME_KEY: String = "nickname"
        private const val COMMENT_KEY: String = "comment"
        private const val ID_KEY: String = "id"
        private const val IMAGE_ID_KEY: String = "imageID"
        private const val CURRENT_USER_KEY: String = "isCurrentUser"
        private const val VOTE_KEY: String = "vote"

        val commentKey: String
            get() = COMMENT_KEY
        val idKey: String
            get() = ID_KEY
        val imageIdKey: String
            get() = IMAGE_ID_KEY
        val currentUserKey: String
            get() = CURRENT_USER_KEY
        val nicknameKey: String
            get() = NICKNAME_KEY
        val voteKey: String
            get() = VOTE_KEY
    }
}
