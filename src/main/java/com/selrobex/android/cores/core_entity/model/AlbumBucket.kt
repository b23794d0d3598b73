package com.selrobex.android.cores.core_entity.model

/**
 * An image bucket of the device gallery (bucket id and display name), under the name the album
 * list task uses; the class is [Album], equal by id.
 */
typealias AlbumBucket = Album
